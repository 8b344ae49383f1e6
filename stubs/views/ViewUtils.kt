// Stand-in for the Facebook SDK's view helper: an activity's root view.
package views

import android.app.Activity
import android.view.View

object ViewUtils {
    @JvmStatic fun getRootView(activity: Activity?): View? = activity?.window?.decorView?.rootView
}
