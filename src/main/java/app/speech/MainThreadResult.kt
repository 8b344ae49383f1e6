/*
 * Wraps a MethodChannel.Result so that each of its three replies is posted to a Handler on the
 * main looper rather than run on the caller's thread. Every posted runnable is built with this
 * wrapper, and each call returns at once.
 */
package app.speech

import android.os.Handler
import android.os.Looper
import callbacks.ActionRunnable
import com.tiktok.appevents.c_2
import io.flutter.plugin.common.MethodChannel
import unnamed.TaskRunner

// Forwards every reply to the wrapped result on the main thread.
class MainThreadResult constructor(
    result: MethodChannel.Result) : MethodChannel.Result {
    /**
     * This is bound to the main looper at construction, so the wrapper can be created on any
     * thread.
     */
    val mainHandler: Handler = Handler(Looper.getMainLooper())
    val delegate: MethodChannel.Result = result

    override fun error(errorCode: String, message: String?, details: Any?) {
        mainHandler.post(TaskRunner(this, errorCode, message, details, 12))
    }

    override fun notImplemented() {
        mainHandler.post(c_2(this, 21))
    }

    override fun success(result: Any?) {
        mainHandler.post(ActionRunnable(28, this, result))
    }
}
