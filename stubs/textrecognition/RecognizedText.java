// Stand-in for ML Kit's recognized Text: the text blocks, each with its text and its four corner
// points (x0,y0 .. x3,y3, clockwise from top left) in image pixels.
package textrecognition;

import java.util.ArrayList;
import java.util.List;

public final class RecognizedText {
    private final List<Block> textBlocks;

    public RecognizedText(List<Block> textBlocks) {
        this.textBlocks = textBlocks;
    }

    public List<Block> getTextBlocks() {
        return textBlocks;
    }

    public String getText() {
        List<String> texts = new ArrayList<>();
        for (Block block : textBlocks) texts.add(block.getText());
        return String.join("\n", texts);
    }

    public static final class Block {
        private final String text;
        private final float[] cornerPoints;

        public Block(String text, float[] cornerPoints) {
            this.text = text;
            this.cornerPoints = cornerPoints;
        }

        public String getText() {
            return text;
        }

        public float[] getCornerPoints() {
            return cornerPoints.clone();
        }
    }
}
