package unnamed

import android.content.Context
import android.net.Uri
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext
import java.io.File

/** Copies the picked file and delivers it to the chooser's pending callback. */
internal class FileChooserResultSender(
    private val chooser: SponsoredFileChooser,
    private val requestId: Int,
    private val context: Context,
    private val file: File?,
    private val uri: Uri?
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // The copy runs on the chooser's IO dispatcher and yields null when no file was produced.
        val capturedFile = withContext(chooser.ioDispatcher) { PickedPhotoCopier(context, file, uri) }
        // Checked after the copy because a newer request may have started meanwhile. A stale copy
        // is deleted and never delivered.
        if (requestId != chooser.requestId || chooser.filePathCallback == null) {
            // The request is stale or has no callback; delete the copied file.
            capturedFile?.let { withContext(chooser.ioDispatcher, FileDeleter(it, null) as suspend CoroutineScope.() -> Any?) }
            return
        }
        // A failed copy delivers null results to the callback.
        val results: Array<Uri>? = capturedFile?.let { arrayOf(Uri.fromFile(it)) }
        chooser.deliverResult(results)
    }
}
