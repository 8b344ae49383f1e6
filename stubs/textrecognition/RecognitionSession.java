// Stand-in for ML Kit's on-device text recognizer, whose model can't run here. It reads the image's
// pixels: a band of non-white rows is a line, each run of one colour in the band's middle row holds
// characters (colour = character code, a character as wide as 3/5 of the band's height), and lines
// less than a band's height apart form one block.
package textrecognition;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import vision.VisionImage;

public final class RecognitionSession extends recognizer.TextRecognizerImpl {
    private static final int WHITE = 0xFFFFFF;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private boolean closed;

    @Override
    public Task<RecognizedText> process(VisionImage image) {
        if (closed) return Tasks.forException(new IllegalStateException("This detector is already closed!"));
        return Tasks.call(executor, () -> recognize(image));
    }

    public void close() {
        closed = true;
        executor.shutdown();
    }

    static RecognizedText recognize(VisionImage image) {
        BufferedImage pixels = image.pixels;
        List<RecognizedText.Block> blocks = new ArrayList<>();
        StringBuilder text = new StringBuilder();
        float left = 0, top = 0, right = 0, bottom = 0;
        int y = 0, lastBottom = -1;
        while (y < pixels.getHeight()) {
            if (blankRow(pixels, y)) { y++; continue; }
            int start = y;
            while (y < pixels.getHeight() && !blankRow(pixels, y)) y++;
            int height = y - start, cell = Math.max(1, height * 3 / 5), mid = (start + y) / 2;
            StringBuilder line = new StringBuilder();
            int x = 0, lineLeft = -1, lineRight = 0;
            while (x < pixels.getWidth()) {
                int color = pixels.getRGB(x, mid) & WHITE;
                int runStart = x;
                while (x < pixels.getWidth() && (pixels.getRGB(x, mid) & WHITE) == color) x++;
                if (color == WHITE) continue;
                if (lineLeft < 0) lineLeft = runStart;
                lineRight = x;
                for (int n = Math.max(1, Math.round((x - runStart) / (float) cell)); n > 0; n--) line.append((char) color);
            }
            if (lastBottom >= 0 && start - lastBottom >= height) {
                blocks.add(block(text, left, top, right, bottom));
                text.setLength(0);
            }
            if (text.length() == 0) { left = lineLeft; top = start; right = lineRight; }
            else { text.append('\n'); left = Math.min(left, lineLeft); right = Math.max(right, lineRight); }
            text.append(line);
            bottom = y;
            lastBottom = y;
        }
        if (text.length() > 0) blocks.add(block(text, left, top, right, bottom));
        return new RecognizedText(blocks);
    }

    private static RecognizedText.Block block(CharSequence text, float l, float t, float r, float b) {
        // Corners are eight floats here, x and y clockwise from top left, whereas ML Kit's text
        // blocks give their corners as four Point objects.
        return new RecognizedText.Block(text.toString(), new float[] {l, t, r, t, r, b, l, b});
    }

    private static boolean blankRow(BufferedImage pixels, int y) {
        for (int x = 0; x < pixels.getWidth(); x++) if ((pixels.getRGB(x, y) & WHITE) != WHITE) return false;
        return true;
    }
}
