/*
 * Keeps a fixed array of byte rows that callers fill one at a time through currentIndex and
 * getCurrentBlock; expand then turns them into a scaled pixel matrix.
 */
package app.barcode;

import java.lang.reflect.Array;

public final class ByteBlockGrid {

    public final ByteBlock[] blocks;

    public final int blockSize;

    public final int blockCount;

    public int currentIndex;

    public ByteBlockGrid(int size, int commonDenominator) {
        this.blocks = new ByteBlock[size];
        // Example: commonDenominator 2 gives blocks of (2+4)*17+1 = 103 bytes, while blockSize
        // records 2*17 = 34.
        for (int i = 0, length = this.blocks.length; i < length; ++i)
            this.blocks[i] = new ByteBlock(((commonDenominator + 4) * 17) + 1);
        this.blockSize = commonDenominator * 17;
        this.blockCount = size;
        // Starting at -1 means currentIndex must be moved to a valid block before getCurrentBlock,
        // which otherwise throws ArrayIndexOutOfBoundsException.
        this.currentIndex = -1;
    }

    public final ByteBlock getCurrentBlock() {
        return this.blocks[currentIndex];
    }

    public final byte[][] expand(int scaleFactor, int denominator) {
        int scaledLen = this.blockCount * denominator;
        int scaledBlockSize = this.blockSize * scaleFactor;
        byte[][] pixels = (byte[][]) Array.newInstance(byte.class, new int[]{scaledLen, scaledBlockSize});

        // Rows are stored bottom-up; each block row is repeated and each byte widened by the scale factor.
        for (int j = 0, len = this.blockCount * denominator; j < len; ++j) {
            byte[] original = blocks[j / denominator].data;
            byte[] sample = new byte[original.length * scaleFactor];
            for (int k = 0; k < sample.length; ++k) {
                sample[k] = original[k / scaleFactor];
            }
            // Example: blockCount 2 and denominator 3 give six rows, and the three rows from block
            // 0 land at indices 5, 4 and 3.
            pixels[len - j - 1] = sample;
        }

        return pixels;
    }

}
