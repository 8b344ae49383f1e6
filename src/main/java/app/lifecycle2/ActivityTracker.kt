/*
 * Tracks app activities through application lifecycle callbacks. Each created activity gets an
 * observer kept in a map until that activity is destroyed. Host activities also get that observer
 * attached to their lifecycle and two result registrations. It also remembers the most recently
 * started activity that has not yet stopped.
 */
package app.lifecycle2

import android.app.Activity
import android.app.Application
import android.os.Bundle
import f.HostActivity
import i.CaptureImageContract
import i.GenericContract

class ActivityTracker(application: Application) : Application.ActivityLifecycleCallbacks {

    var currentActivity: Activity? = null

    val observers = mutableMapOf<Activity, DefaultActivityObserver>()

    init {
        application.registerActivityLifecycleCallbacks(this)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        // Any exception from observer or result setup is swallowed, so activity creation carries
        // on.
        runCatching {
            // getOrPut reuses the existing observer if the same activity reports creation twice.
            val observer = observers.getOrPut(activity) { DefaultActivityObserver() }
            if (activity is HostActivity) {
                activity.lifecycle.addObserver(observer.also { it.activity = activity })
                ActivityResultRegistrar(activity, CaptureImageContract())
                ActivityResultRegistrar(activity, GenericContract())
            }
        }
    }

    override fun onActivityStarted(activity: Activity) {
        currentActivity = activity
    }

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {
        // Compare before clearing: going from A to B starts B before A stops, so A stopping must
        // leave B as current.
        if (currentActivity == activity) {
            currentActivity = null
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {
        observers.remove(activity)
    }
}
