// Stand-in for androidx.core's (package-private) ActivityRecreator reflection handles, resolved like the library does.
package recreate

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import java.lang.reflect.Field
import java.lang.reflect.Method

object ActivityRecreator {
    @JvmField val mainHandler = Handler(Looper.getMainLooper())
    @JvmField val mainThreadField: Field = Activity::class.java.getDeclaredField("mMainThread").apply { isAccessible = true }
    @JvmField val tokenField: Field = Activity::class.java.getDeclaredField("mToken").apply { isAccessible = true }
    /**
     * Fixed null here; androidx.core looks up these ActivityThread methods by reflection and
     * leaves one null only where that lookup fails.
     */
    @JvmField val performStopActivityMethod: Method? = null
    @JvmField val performStopActivityWithReasonMethod: Method? = null
    @JvmField val requestRelaunchActivityMethod: Method? = null

    class LifecycleCallbacks(@JvmField var activity: Activity?) : Application.ActivityLifecycleCallbacks {
        @JvmField var currentlyRecreatingToken: Any? = null
        override fun onActivityCreated(a: Activity, b: Bundle?) {}
        override fun onActivityStarted(a: Activity) {}
        override fun onActivityResumed(a: Activity) {}
        override fun onActivityPaused(a: Activity) {}
        override fun onActivityStopped(a: Activity) {}
        override fun onActivitySaveInstanceState(a: Activity, b: Bundle) {}
        override fun onActivityDestroyed(a: Activity) { if (activity === a) activity = null }
    }
}
