// Stand-in for CameraX's Logger as named by the shrunk code.
package capture

import android.util.Log

object CameraLog {
    @JvmStatic fun debug(tag: String, message: String) { Log.d(tag, message) }
    @JvmStatic fun warn(tag: String, message: String) { Log.w(tag, message) }
}
