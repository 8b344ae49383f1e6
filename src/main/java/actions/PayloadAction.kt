package actions

import app.audio.AppsFlyerBridge

/**
 * Delivers one AppsFlyer callback on the main thread: queued for the next `drain` until Dart has
 * drained once, then sent straight to Dart on the startup channel.
 */
class PayloadAction(
    val name: String,
    val payload: Map<String, Any?>,
    val elapsed: Long,
    val kind: Int,
) : Runnable {
    override fun run() {
        val event = payload + ("elapsedMs" to elapsed)
        val channel = AppsFlyerBridge.channel
        if (AppsFlyerBridge.drained && channel != null) {
            channel.invokeMethod(name, event)
        } else {
            AppsFlyerBridge.pendingEvents.add(Pair(name, event))
        }
    }
}
