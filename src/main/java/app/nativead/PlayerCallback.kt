/*
 * Handles player replies for a native ad host. Mode 0 takes a handshake map and binds only if its
 * capabilities list contains native; otherwise it logs and fails the render. Any other mode takes
 * an error string and fails the render unless the host is destroyed.
 */
package app.nativead

import io.meltavan.sdk.ads.nativead.NativeAdHost
import unnamed.SdkLogger

class PlayerCallback(val owner: NativeAdHost, val mode: Int) : Function1<Any?, Unit> {

    override fun invoke(p1: Any?): Unit = when (mode) {
        0 -> run {
            val msg = p1 as Map<*, *>
            if (owner.destroyed) return@run Unit
            owner.pendingBind = true
            // A missing or non-list capabilities entry counts as not native.
            val nativeCapable = (msg["capabilities"] as? List<*>)?.contains("native") == true
            owner.pendingRebind = nativeCapable
            if (nativeCapable) owner.bind(false) else {
                SdkLogger.error("NativeAdPlayerSurface", "player ${msg["adPlayerVersion"] ?: "?"} does not advertise the native capability", 152)
                owner.failRender("Player lacks the native capability", true)
            }
        }
        else -> run {
            val message = p1 as String
            if (!owner.destroyed) owner.failRender(message, false)
        }
    }
}
