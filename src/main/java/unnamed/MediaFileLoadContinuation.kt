/*
 * Creates a capture image file on the owner's IO dispatcher. It then launches the chooser with
 * that file only if this request is still the owner's current one and a file path callback is
 * pending. Otherwise, a created file is deleted on the owner's purge scope.
 */
package unnamed

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class MediaFileLoadContinuation(
    private val owner: SponsoredFileChooser,
    private val requestId: Int,
    private val context: Context
) {

    suspend fun invokeSuspend() {
        val imageFile = withContext(owner.ioDispatcher) { CaptureFileCreator(context).create() }

        // Comparing requestId detects a newer chooser request that replaced this one while the
        // file was being created.
        val shouldShowChooser = requestId == owner.requestId && owner.filePathCallback != null
        if (shouldShowChooser) {
            // The chooser is launched even when file creation returned null.
            owner.launchChooser(imageFile)
        } else if (imageFile != null) {
            // Not the current chooser request: discard the captured file.
            owner.purgeScope.launch { (DeleteFileCoroutine(imageFile, null) as suspend CoroutineScope.() -> Unit)(this) }
        }
    }
}
