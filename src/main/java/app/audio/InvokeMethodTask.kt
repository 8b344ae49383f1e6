package app.audio

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Runs a method-channel call through the handler and delivers its result to Flutter
 * on the main thread.
 */
class InvokeMethodTask(
    private val handler: CameraTranslationHandler,
    private val call: MethodCall,
    private val result: MethodChannel.Result
) {
    suspend fun run() {
        try {
            val value = handler.handleMethodCall(call)
            withContext(Dispatchers.Main) { result.success(value) }
        } catch (e: Throwable) {
            withContext(Dispatchers.Main) {
                result.error(e::class.java.simpleName, e.message, null)
            }
        }
    }
}
