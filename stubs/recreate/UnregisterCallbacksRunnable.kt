// Stand-in for androidx.core ActivityRecreator's unregister runnable.
package recreate

import android.app.Application

class UnregisterCallbacksRunnable(val application: Application, val callbacks: ActivityRecreator.LifecycleCallbacks) : Runnable {
    override fun run() { application.unregisterActivityLifecycleCallbacks(callbacks) }
}
