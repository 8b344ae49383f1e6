package actions

import app.audio.TikTokIdentity

/** An action posted to a handler; the number selects it. 18: sync the TikTok identity again. */
class PostedAction(private val action: Int) : Runnable {
    override fun run() {
        when (action) {
            18 -> TikTokIdentity.syncIdentity()
        }
    }
}
