// Stand-in for a library's thread assertions (shrunk internal).
package unnamed

import android.os.Looper

object ThreadChecks {
    @JvmStatic fun checkMainThread() = check(Looper.myLooper() == Looper.getMainLooper()) { "Not in application's main thread" }

    object Main {
        @JvmStatic fun check() = checkMainThread()
    }
}
