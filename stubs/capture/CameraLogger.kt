// Stand-in for CameraX's Logger as named by the shrunk code.
package capture

import android.util.Log

object CameraLogger {
    @JvmStatic fun warn(tag: String, message: String) { Log.w(tag, message) }
    @JvmStatic fun error(tag: String, message: String, t: Throwable) { Log.e(tag, message, t) }
}
