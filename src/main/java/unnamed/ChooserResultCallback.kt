package unnamed

import android.app.Activity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Results for [chooser]: [mode] 0 is the picker's ActivityResult (a picked photo or the camera's capture file), any
 * other mode the camera permission's Boolean.
 */
internal class ChooserResultCallback<O>(private val chooser: SponsoredFileChooser, private val mode: Int) : ActivityResultCallback<O> {
    override fun onActivityResult(result: O) {
        if (mode != 0) return chooser.onCameraPermissionResult(result as Boolean)
        val picked = result as ActivityResult
        val file = chooser.captureFile
        chooser.captureFile = null
        if (picked.resultCode != Activity.RESULT_OK) {
            file?.let { chooser.purgeScope.launch { (DeleteFileCoroutine(it, null) as suspend CoroutineScope.() -> Unit)(this) } }
            return chooser.deliverResult(null)
        }
        val sender = FileChooserResultSender(chooser, chooser.requestId, chooser.activity.applicationContext, file, picked.data?.data)
        CoroutineScope(Dispatchers.Main).launch { sender(this) }
    }
}
