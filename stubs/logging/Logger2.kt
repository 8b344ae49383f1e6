// Stand-in for CameraX's Logger as named by the shrunk code.
package logging

import android.util.Log

object Logger2 {
    @JvmStatic fun debug(tag: String, message: String) { Log.d(tag, message) }
}
