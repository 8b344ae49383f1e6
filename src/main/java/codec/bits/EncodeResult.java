/*
 * Collects the outcome of one QR encoding in public mutable fields: its mode, error-correction
 * level, version, mask pattern and module matrix. toString prints them as one block.
 */
package codec.bits;

import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.google.zxing.qrcode.decoder.Mode;
import com.google.zxing.qrcode.decoder.Version;

/**
 * 作用：二维码编码结果信息结构体
 */
public final class EncodeResult {

    /**
     * 作用：此次编码的编码模式
     */
    public Mode mode;

    /**
     * 作用：此次编码的容错级别
     */
    public ErrorCorrectionLevel ecLevel;

    /**
     * 作用：此次编码的二维码版本
     */
    public Version version;

    /**
     * 作用：此次编码的掩模模式
     */
    public int maskPattern = -1;

    /**
     * 作用：二维码矩阵
     */
    public BitMatrix matrix;

    @Override
    public final String toString() {

        var result = new StringBuilder(200);
        result.append("<<\n mode: ");
        result.append(mode);
        result.append("\n ecLevel: ");
        result.append(ecLevel);
        result.append("\n version: ");
        result.append(version);
        result.append("\n maskPattern: ");
        // Prints -1 until a mask pattern is assigned, since the field starts at -1.
        result.append(maskPattern);

        // A null matrix prints as "matrix: null"; otherwise BitMatrix.toString adds one line per
        // row.
        if (matrix == null) {
            result.append("\n matrix: null\n");
        } else {
            result.append("\n matrix:\n");
            result.append(matrix);
        }
        result.append(">>\n");
        return result.toString();
    }
}
