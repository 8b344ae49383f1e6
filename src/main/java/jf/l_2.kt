package jf

import app.audio.MetaDeferredLinkHandler

/** Runnable of the deferred-link fetch; kind 7 answers the waiting calls with a timeout. */
class l_2(val target: Any?, val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            7 -> (target as MetaDeferredLinkHandler).deliver(mapOf("status" to "timeout"))
        }
    }
}
