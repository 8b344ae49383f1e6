/*
 * Connects a Flutter method channel to a one-shot deferred link result. Incoming calls go to a
 * separate handler that receives this instance, and callers still waiting for the result are
 * queued in pendingResults. deliver answers every queued caller with the first payload, keeps that
 * payload in lastPayload and cancels the timeout task posted on mainHandler. Any payload that
 * arrives after the first one is logged and dropped.
 */
package app.audio

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.newrelic.agent.android.instrumentation.LogInstrumentation
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodChannel

// region MetaDeferredLinkHandler
class MetaDeferredLinkHandler(
    context: Context,
    messenger: BinaryMessenger,
) {
    companion object {
        private const val CHANNEL = "co.fentenor.geniechat/meta_deferred_link"
        private const val TAG = "META_DDL"

        /** Copies non-blank string values for [keys] from [bundle] into [map], not overwriting. */
        @JvmStatic
        fun copyNonBlankStrings(keys: List<String>, map: LinkedHashMap<String, String>, bundle: Bundle?) {
            // Earlier keys win: a key already in the map is never overwritten, and a null bundle
            // or a non-String value adds nothing.
            keys.forEach { key ->
                val value = bundle?.get(key) as? String
                if (!value.isNullOrBlank() && !map.containsKey(key)) {
                    map[key] = value
                }
            }
        }
    }

    val channel: MethodChannel
    val appContext: Context = context.applicationContext
    val mainHandler = Handler(Looper.getMainLooper())
    val pendingResults = ArrayList<MethodChannel.Result>()

    /** Posted on [mainHandler]; removed once the fetch has finished. */
    val timeoutTask = jf.l_2(this, 7)

    var lastPayload: Map<String, Any?>? = null

    var consumed = false

    init {
        channel = MethodChannel(messenger, CHANNEL)
        channel.setMethodCallHandler(MetaDeferredLinkMethodCallHandler(this))
    }

    fun deliver(params: Map<String, Any?>) {
        // Once a payload is stored, every later call returns here, so waiting results are answered
        // at most once.
        if (lastPayload != null) {
            LogInstrumentation.i(TAG, "late_or_duplicate_callback_ignored")
            return
        }
        lastPayload = params
        // The timeout is removed before answering, so it cannot fire for a fetch that has already
        // finished.
        mainHandler.removeCallbacks(timeoutTask)
        LogInstrumentation.i(TAG, "fetch_finished status=${params["status"]}")

        // Iterating a copy and clearing first means success calls that touch pendingResults cannot
        // disturb this loop.
        val results = ArrayList(pendingResults)
        pendingResults.clear()
        results.forEach { result -> result.success(params) }
    }
}
// endregion
