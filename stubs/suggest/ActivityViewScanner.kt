// Stand-in for the Facebook SDK's suggested-events view scanner (analytics, outside service).
package suggest

import android.app.Activity
import java.lang.ref.WeakReference

class ActivityViewScanner(val activityReference: WeakReference<Activity>)
