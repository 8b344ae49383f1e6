package tasks

import app.audio.TikTokIdentity

/** A task selected by its index. 19: the TikTok SDK is ready, so identities may be bound now. */
class IndexedRunnable(private val index: Int) : Runnable {
    override fun run() {
        when (index) {
            19 -> {
                TikTokIdentity.identifyEnabled = true
                TikTokIdentity.syncIdentity()
            }
        }
    }
}
