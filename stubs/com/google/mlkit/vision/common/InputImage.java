// Stand-in for ML Kit's InputImage (com.google.mlkit:vision-common; its detectors can't run on this JVM):
// the image handed to a detector, read from the file into pixels as the scanner's vision.VisionImage.
package com.google.mlkit.vision.common;

import android.content.Context;
import android.net.Uri;
import java.io.IOException;
import vision.VisionImage;

public class InputImage {
    private final VisionImage image;

    private InputImage(VisionImage image) {
        this.image = image;
    }

    public static InputImage fromFilePath(Context context, Uri imageUri) throws IOException {
        return new InputImage(VisionImage.fromFilePath(context, imageUri));
    }

    public VisionImage getVisionImage() {
        return image;
    }
}
