/*
 * Adapts optional per-event lambdas to the LifecycleCallbacks2 interface, sending each started,
 * resumed, paused or stopped activity to its matching handler.
 */
package app.lifecycle

import android.app.Activity

/**
 * A handler left null makes its event a no-op, so callers supply only the events they need.
 */
class LifecycleCallbacks(
    private val resumeHandler: ((Activity) -> Unit)? = null,
    private val pauseHandler: ((Activity) -> Unit)? = null,
    private val startHandler: ((Activity) -> Unit)? = null,
    private val stopHandler: ((Activity) -> Unit)? = null
) : LifecycleCallbacks2 {

    override fun onStarted(activity: Activity) {
        startHandler?.invoke(activity)
    }

    override fun onResumed(activity: Activity) {
        resumeHandler?.invoke(activity)
    }

    override fun onPaused(activity: Activity) {
        pauseHandler?.invoke(activity)
    }

    override fun onStopped(activity: Activity) {
        stopHandler?.invoke(activity)
    }
}
