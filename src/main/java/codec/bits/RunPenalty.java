/*
 * Scores a BitMatrix by scanning each row, or each column, for runs of equal cells.
 */
package codec.bits;

/**
 * 作用：布尔矩阵的游程约束处理
 */
public final class RunPenalty {

    private RunPenalty() {
    }

    /**
     * 作用：计算并返回指定矩阵的游程约束惩罚值（长度不小于 5 的同值游程，每段计 长度 - 2）
     *
     * @param matrix 传入的待计算布尔矩阵
     * @param horiz 是否进行行模式处理
     *
     * @return 游程约束惩罚值
     */
    public static int penalty(BitMatrix matrix, boolean horiz) {
        var len = matrix.width;
        var height = matrix.height;
        var result = 0;
        int cur, x, y;
        // Row mode walks height lines of width cells each; column mode swaps the two counts.
        var max = horiz ? height : len;
        if (!horiz) {
            len = height;
        }
        var bits = matrix.bits;
        for (x = 0; x < max; x++) {
            cur = -1;
            var lc = 0;
            for (y = 0; y < len; y++) {
                if ((horiz ? bits[x][y] : bits[y][x]) == cur)
                    lc++;
                else {
                    if (lc >= 5)
                        result += lc - 2;
                    lc = 1;
                    cur = horiz ? bits[x][y] : bits[y][x];
                }
            }
            // A run still open at the line's end is scored here, after the inner loop. For
            // example, 0 1 1 1 1 1 1 adds 6 - 2 = 4, while a run of 4 adds nothing.
            if (lc >= 5)
                result += lc - 2;
        }
        return result;
    }
}
