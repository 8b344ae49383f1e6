// Stand-in for the image-compress plugin's format handlers by id (plugin missing: none registered).
package format

import android.content.Context
import android.util.SparseArray
import java.io.OutputStream

object FormatRegistry {
    interface Handler {
        fun convert(context: Context, bytes: ByteArray, out: OutputStream, width: Int, height: Int, quality: Int, rotation: Int, keepExif: Boolean, inSampleSize: Int)
    }
    @JvmField val handlers = SparseArray<Handler>()
}
