// Stand-in for the image-compress plugin's log helper.
package logutil

import android.util.Log

object ProcessLog {
    @JvmStatic fun print(message: String?) { Log.i("ImageProcess", message ?: "null") }
}
