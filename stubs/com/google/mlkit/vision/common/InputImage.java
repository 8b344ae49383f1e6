// Stand-in for ML Kit's InputImage (com.google.mlkit:vision-common; its detectors can't run on this JVM):
// the image handed to a detector, here kept as the encoded bytes of the file it was read from.
package com.google.mlkit.vision.common;

import android.content.Context;
import android.net.Uri;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class InputImage {
    private final byte[] encoded;

    private InputImage(byte[] encoded) {
        this.encoded = encoded;
    }

    public static InputImage fromFilePath(Context context, Uri imageUri) throws IOException {
        try (InputStream in = context.getContentResolver().openInputStream(imageUri)) {
            if (in == null) throw new IOException("Cannot open " + imageUri);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return new InputImage(out.toByteArray());
        }
    }

    public byte[] getEncodedBytes() {
        return encoded;
    }
}
