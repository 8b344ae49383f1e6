// Stand-in for the workmanager plugin's engine-start timeout watchdog.
package work

import android.os.Handler
import java.util.concurrent.atomic.AtomicBoolean

class TimeoutWatchdog(val handler: Handler, val onTimeout: () -> Unit) {
    val armed = AtomicBoolean(true)
    val timeoutRunnable = Runnable { if (armed.compareAndSet(true, false)) onTimeout() }
    /** The same flag and task under the names s_2 kind 3 uses. */
    val scheduled get() = armed
    val timeoutTask get() = timeoutRunnable
}
