/*
 * Keeps the TikTok SDK identity in line with the current `userId`. `syncIdentity` logs out any
 * previous identity before identifying the new one, and it records the synced id only after the
 * SDK calls succeed. When the sync fails, it schedules `retryTask` on the main looper after two
 * seconds.
 */
package app.audio

import actions.PostedAction
import android.os.Handler
import android.os.Looper
import com.newrelic.agent.android.instrumentation.LogInstrumentation
import com.tiktok.TikTokBusinessSdk

object TikTokIdentity {
    var identifyEnabled = false
    var userId: String? = null
    var identifiedUserId: String? = null
    var initialized = false
    val retryTask = PostedAction(18)
    @JvmField val mainHandler = Handler(Looper.getMainLooper())

    fun syncIdentity(): Boolean {
        // Any pending retry is cancelled first, so at most one retry stays queued.
        mainHandler.removeCallbacks(retryTask)
        // The method returns true without SDK calls when identification is disabled or the ids
        // already match, including when both are null.
        if (!identifyEnabled || userId == identifiedUserId) return true
        return try {
            if (identifiedUserId != null) {
                TikTokBusinessSdk.logout()
                identifiedUserId = null
            }
            // A null `userId` leaves the SDK logged out, and `identifiedUserId` becomes null.
            userId?.let { TikTokBusinessSdk.identify(it, null, null, null) }
            identifiedUserId = userId
            LogInstrumentation.i("TIKTOK_APP_EVENTS", "Identity synchronized; identified=${identifiedUserId != null}")
            true
        } catch (error: Exception) {
            LogInstrumentation.e("TIKTOK_APP_EVENTS", "Identity sync failed; type=${error::class.java.simpleName}")
            // `identifiedUserId` keeps its old value here, so the retry attempts the same change
            // again.
            mainHandler.postDelayed(retryTask, 2_000)
            false
        }
    }
}
