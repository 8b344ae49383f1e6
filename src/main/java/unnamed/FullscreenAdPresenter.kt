/*
 * Presents a fullscreen ad by claiming a process-wide guard held in FullscreenGuard.presentingToken,
 * where 0 means free. It then starts FullscreenAdActivity, passing the session token and the
 * rewarded flag as extras. A successful launch schedules a timeout that frees the guard and calls
 * onGuardTimeout only if the token is still unchanged. A failed launch frees the guard at once.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import io.meltavan.sdk.fullscreen.FullscreenAdActivity

/**
 * Starts the fullscreen ad [android.app.Activity] for one presentation attempt, guarded so that
 * only one fullscreen ad presents at a time.
 */
object FullscreenAdPresenter {

  // Delay after a successful launch before the guard-timeout check runs.
  private const val SHOW_ACTIVITY_TIMEOUT_MS = 5_000L

  /**
   * Claims the fullscreen guard and starts the ad Activity from the Activity behind [context].
   *
   * @return whether [startActivity] returned successfully; on `false` the guard is not held.
   */
  @JvmStatic
  fun show2(context: Context, isRewarded: Boolean, onGuardTimeout: () -> Unit): Boolean {
    // A fullscreen ad needs an Activity to present above; reject other contexts with a log.
    val hostActivity = ContextUtils.findActivity(context) ?: run {
      SdkLogger.logError(TAG, "show() requires an Activity context — bare Application context rejected", 62)
      return false
    }

    // Claim the guard with a fresh token; it only succeeds while no session is active.
    val candidateToken = FullscreenGuard.tokenCounter.incrementAndGet()
    // Example: with presentingToken at 0 and the counter moving to 7, it becomes 7; a second
    // call before release finds 7, not 0, and fails, though the counter still advances to 8.
    val sessionToken = (if (FullscreenGuard.presentingToken.compareAndSet(0L, candidateToken)) candidateToken else null) ?: run {
      SdkLogger.logPlain(
        TAG,
        "rejected — another fullscreen ad is already presenting",
      )
      return false
    }
    val intent = Intent(hostActivity, FullscreenAdActivity::class.java)
      .putExtra("vlc_fullscreen_session_token", sessionToken)
      .putExtra("vlc_fullscreen_is_rewarded", isRewarded)
    try {
      hostActivity.startActivity(intent)
      SdkLogger.logPlain(
        TAG,
        "starting FullscreenAdActivity (session=$sessionToken)",
      )
      // After 5000 ms the guard is cleared only if it still equals this token, so a session that
      // was already released or changed to another value is left alone.
      Handler(Looper.getMainLooper()).postDelayed(
        { if (FullscreenGuard.presentingToken.compareAndSet(sessionToken, 0L)) onGuardTimeout() },
        SHOW_ACTIVITY_TIMEOUT_MS,
      )
      return true
    } catch (e: Exception) {
      // A failed launch releases the guard at once, whether it holds the token or its negated form.
      val activeToken = FullscreenGuard.presentingToken
      if (!activeToken.compareAndSet(-sessionToken, 0L)) {
        activeToken.compareAndSet(sessionToken, 0L)
      }
      SdkLogger.logWithError(
        TAG,
        61,
        "startActivity failed — guard released (session=$sessionToken)",
        e,
      )
      return false
    }
  }

  private const val TAG = "FullscreenAdPresenter"
}
