// Stand-in for CameraX's main-thread assertion.
package unnamed

import android.os.Looper

object MainThreadCheck {
    @JvmStatic fun check() = check(Looper.myLooper() == Looper.getMainLooper()) { "Not in application's main thread" }
}
