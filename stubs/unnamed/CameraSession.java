// Stand-in for the camera device behind a CameraX session (no camera runs here). The camera sees a
// scene of text lines, taken from the system property geniechat.camera.scene ('|' between lines, an
// empty line between blocks), and draws it as a PNG frame: one 12x20 px cell per character whose
// colour is the character's code, on white. geniechat.camera.scene absent = no camera on the device.
package unnamed;

import android.content.Context;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import f0.x0_2;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import javax.imageio.ImageIO;

public final class CameraSession {
    public static final String SCENE_PROPERTY = "geniechat.camera.scene";
    static final int CELL_WIDTH = 12, CELL_HEIGHT = 20, LINE_PITCH = 32, MARGIN = 16;

    private CameraSession() {}

    /** Binds the use case to the device's back camera; throws when the device has none. */
    public static Active bind(Context context, x0_2 imageCapture) {
        String scene = System.getProperty(SCENE_PROPERTY);
        if (scene == null) throw new IllegalStateException("No camera is available on this device.");
        Active active = new Active(scene.split("\\|", -1));
        imageCapture.camera = active;
        return active;
    }

    public static final class Active implements camera.CameraUnit {
        public final Camera camera = new Camera();
        final String[] lines;

        Active(String[] lines) {
            this.lines = lines;
        }

        @Override
        public Control cameraControl() {
            return camera.control;
        }

        /** Saves the current frame as an image file. */
        public void writeFrame(File file) throws IOException {
            int columns = 1;
            for (String line : lines) columns = Math.max(columns, line.length());
            BufferedImage image = new BufferedImage(2 * MARGIN + columns * CELL_WIDTH,
                    2 * MARGIN + lines.length * LINE_PITCH, BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < image.getHeight(); y++)
                for (int x = 0; x < image.getWidth(); x++) image.setRGB(x, y, 0xFFFFFF);
            for (int row = 0; row < lines.length; row++) {
                for (int col = 0; col < lines[row].length(); col++) {
                    int top = MARGIN + row * LINE_PITCH, left = MARGIN + col * CELL_WIDTH;
                    for (int y = top; y < top + CELL_HEIGHT; y++)
                        for (int x = left; x < left + CELL_WIDTH; x++) image.setRGB(x, y, lines[row].charAt(col));
                }
            }
            if (!ImageIO.write(image, "png", file)) throw new IOException("No image writer");
        }
    }

    public static final class Camera {
        public final Info info = new Info();
        public final Control control = new Control();
    }

    public static final class Info {
        public boolean hasFlashUnit() {
            return true;
        }
    }

    public static final class Control {
        public boolean torchOn;

        public ListenableFuture<Void> enableTorch(boolean torch) {
            torchOn = torch;
            return Futures.immediateFuture(null);
        }

        public ListenableFuture<Void> setTorchEnabled(boolean torch) {
            return enableTorch(torch);
        }
    }
}
