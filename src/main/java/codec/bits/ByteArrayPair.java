/*
 * Holds two byte arrays in final fields; the constructor stores the given references without
 * copying them.
 */
package codec.bits;

/**
 * 作用：用于存放一对字节数组
 */
public final class ByteArrayPair {

    /**
     * 作用：第一个字节数组
     */
    public final byte[] first;

    /**
     * 作用：第二个字节数组
     */
    public final byte[] second;

    public ByteArrayPair(byte[] first, byte[] second) {
        this.first = first;
        this.second = second;
    }
}
