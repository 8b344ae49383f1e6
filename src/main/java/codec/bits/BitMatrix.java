package codec.bits;

/**
 * 作用：封装一个用于存放二维码原始数据的字节二维矩阵。
 */
public final class BitMatrix {

    /**
     * 二维码位矩阵数据，按行存放：bits[y][x]
     */
    public final byte[][] bits;

    /**
     * 作用：记录位矩阵总列数
     */
    public final int width;

    /**
     * 作用：记录位矩阵总行数
     */
    public final int height;

    /**
     * 作用：实例化一个 BitMatrix 对象，并创建 width 列，height 行的字节数组
     *
     * @param width 字节数组的列个数
     * @param height 字节数组的行个数
     */
    public BitMatrix(int width, int height) {
        // Rows come first, so bits.length is height and each row holds width cells. get and set
        // take (x, y) but index [y][x], and out-of-range coordinates throw
        // ArrayIndexOutOfBoundsException.
        bits = new byte[height][width];
        this.width = width;
        this.height = height;
    }

    /**
     * 作用：获取指定单元格数据
     *
     * @param x 单元格的列坐标
     * @param y 单元格的行坐标
     *
     * @return 单元格数据
     */
    public final byte get(int x, int y) {
        return bits[y][x];
    }

    /**
     * 作用：在单元格中放置特定值
     *
     * @param x 单元格的列坐标
     * @param y 单元格的行坐标
     * @param b 单元格的值
     */
    public final void set(int x, int y, int b) {
        // The cast keeps only the low 8 bits of b. toString prints 1 or 0 for those values and two
        // spaces for any other value.
        bits[y][x] = (byte) b;
    }

    /**
     * 作用：设置单元格的值，true 为 1，false 为 0
     *
     * @param x 单元格的列坐标
     * @param y 单元格的行坐标
     * @param val 单元格要设置的值
     */
    public final void setBit(int x, int y, boolean val) {
        bits[y][x] = (byte) (val ? 1 : 0);
    }

    /**
     * 作用：将所有单元格数据转换回可读的二进制数字字符串
     *
     * @return 以行格式的可读二进制数据字符串
     */
    @Override
    public final String toString() {
        byte[] cur;
        // x steps by 2 up to twice the width, and cur[x >> 1] recovers the cell. For example,
        // width 3 gives x = 0, 2, 4, which reads cells 0, 1 and 2, two characters each.
        var len = width << 1;
        int x;
        // The capacity is only a hint: the newline after each row adds height more characters, so
        // the builder may still grow.
        var str = new StringBuilder(len * height + 2);
        for (var y = 0; y < height; y++) {
            cur = bits[y];
            for (x = 0; x < len; x += 2) {
                switch (cur[x >> 1]) {
                    case 1:
                        str.append(" 1");
                        break;
                    case 0:
                        str.append(" 0");
                        break;
                    default:
                        str.append("  ");
                        break;
                }
            }
            str.append('\n');
        }
        return str.toString();
    }
}
