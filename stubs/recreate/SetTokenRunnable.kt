// Stand-in for androidx.core ActivityRecreator's token-setting runnable.
package recreate

class SetTokenRunnable(val callbacks: ActivityRecreator.LifecycleCallbacks, val token: Any) : Runnable {
    override fun run() { callbacks.currentlyRecreatingToken = token }
}
