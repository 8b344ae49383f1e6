package app.audio

import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Runs [ReadAloudPlayer.finishPlayback], then reports the outcome to the
 * Flutter MethodChannel [result] on Main.
 */
suspend fun ReadAloudPlayer.sendResult(result: MethodChannel.Result) {
    // The result is answered once, on Main: success after finishPlayback, otherwise the error.
    try {
        finishPlayback()
        withContext(Dispatchers.Main) {
            ReleaseSuccessReporter(result, null).invoke(this, null)
        }
    } catch (e: Exception) {
        withContext(Dispatchers.Main) {
            StreamCompletedErrorReporter(result, e, null).invoke(this, null)
        }
    }
}
