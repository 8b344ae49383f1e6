/*
 * Holds one fixed-length byte row and a write offset starting at zero.
 */
package app.barcode;

public final class ByteBlock {

    public final byte[] data;

    public int offset;

    public ByteBlock(int length) {
        this.data = new byte[length];
        this.offset = 0;
    }

}
