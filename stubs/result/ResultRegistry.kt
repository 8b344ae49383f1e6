// Stand-in for androidx.activity's ActivityResultRegistry fields as the shrunk code reads them.
package result

import android.content.Intent
import androidx.activity.result.ActivityResultCallback

abstract class ResultRegistry {
    class CallbackData(val callback: ActivityResultCallback<Any?>?)
    val keysByRequestCode = HashMap<Int, String>()
    val callbacksByKey = HashMap<String, CallbackData>()
    val pendingResults = HashMap<String, Any?>()
    val parsedResults = HashMap<String, Any?>()
    val launchedKeys = ArrayList<String>()
    /**
     * Abstract here, whereas androidx.activity's registry implements result dispatch itself.
     */
    abstract fun dispatchResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean
}
