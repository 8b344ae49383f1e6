/*
 * Lifecycle observer holding one activity; on destroy it unregisters itself from that activity's
 * lifecycle and drops the reference.
 */
package app.lifecycle2

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.activity.ComponentActivity as HostActivity

open class ActivityObserver : DefaultLifecycleObserver {

    @Volatile
    var activity: HostActivity? = null

    override fun onDestroy(owner: LifecycleOwner) {
        activity?.lifecycle?.removeObserver(this)
        activity = null
    }
}
