// Stand-in for share_plus's share request (activity or context that shares).
package share

import android.app.Activity
import android.content.Context

class ShareRequest(val context: Context, val activity: Activity?)
