// Stand-in for ML Kit's InputImage (the name vision.VisionImage): an image to recognize, read from
// a file or content Uri into pixels.
package vision;

import android.content.Context;
import android.net.Uri;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import javax.imageio.ImageIO;

public final class VisionImage {
    public final BufferedImage pixels;

    private VisionImage(BufferedImage pixels) {
        this.pixels = pixels;
    }

    public static VisionImage fromFilePath(Context context, Uri uri) throws IOException {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            BufferedImage pixels = in == null ? null : ImageIO.read(in);
            if (pixels == null) throw new IOException("Unsupported image: " + uri);
            return new VisionImage(pixels);
        }
    }

    public int getWidth() {
        return pixels.getWidth();
    }

    public int getHeight() {
        return pixels.getHeight();
    }
}
