package app.logging

import android.util.Log

/** Error log of the SDK's operation queue. */
object Logger2 {
    fun logError(tag: String, message: String, error: Throwable) {
        Log.e(tag, message, error)
    }
}
