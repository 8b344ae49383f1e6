// Stand-in for the Facebook SDK's suggested-events recorder (analytics, outside service): records nothing.
package suggest

import android.view.View

object ViewEventRecorder {
    @JvmStatic fun record(view: View, root: View, activityName: String) {}
}
