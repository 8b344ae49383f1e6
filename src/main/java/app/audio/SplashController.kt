/*
 * Holds the native splash state and decides when it may be hidden. Hiding needs Flutter to be
 * ready and, unless a static logo is shown, the splash video to have completed. Once both hold, a
 * HideSplashTask is posted on the main-thread handler after whatever remains of a 750 ms minimum
 * display time. removeSplash cancels pending hide tasks, stops the video, detaches the view and
 * resets the readiness state for a later splash.
 */
package app.audio

import android.app.Activity
import android.graphics.SurfaceTexture
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.Gravity
import android.view.TextureView
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

class SplashController(
    val activity: Activity,
    val logMarker: (String) -> Unit,
    val createVideo: (SurfaceTexture, (NativeSplashVideo.Event) -> Unit) -> NativeSplashVideo
) {
    var splashView: FrameLayout? = null
    var videoView: TextureView? = null
    var imageView: ImageView? = null
    var videoPlayer: NativeSplashVideo? = null

    /**
     * Compared against SystemClock.elapsedRealtime, so it must be set from the same clock.
     */
    var startTime: Long = 0
    val handler = Handler(Looper.getMainLooper())
    var scheduledHideTask: HideSplashTask? = null
    var videoCompleted = false
    var flutterReady = false
    var readyPhase = "flutter_ready"
    var hideScheduled = false
    var hideTask: HideSplashTask? = null
    var videoStarted = false
    // The static logo has no video, so it never waits for one to complete.
    var staticLogo = false
    var dismissed = false

    constructor(activity: Activity, logMarker: (String) -> Unit) : this(
        activity,
        logMarker,
        SplashVideoFactory(activity)
    )

    fun hideWhenReady() {
        if (!flutterReady) {
            logMarker("android_native_splash_waiting_flutter_ready")
            return
        }
        if (!videoCompleted && !staticLogo) {
            logMarker("android_native_splash_waiting_video_completion")
            return
        }
        val phase = readyPhase
        // hideScheduled means repeated calls post at most one hide task until the flag is cleared.
        if (splashView == null || hideScheduled) return
        hideScheduled = true
        // Keep the splash on screen for at least the minimum duration
        val delay = (MIN_SPLASH_DURATION_MS - (SystemClock.elapsedRealtime() - startTime)).coerceAtLeast(0L)
        logMarker("android_native_splash_hide_requested")
        val task = HideSplashTask(this, phase)
        hideTask = task
        handler.postDelayed(task, delay)
    }

    fun buildLayoutParams(): FrameLayout.LayoutParams {
        val width = (activity.resources.displayMetrics.widthPixels * 0.60f).toInt()
        // At a 1080 px screen width this gives a centred 648 x 213 px area.
        val height = (width / 3.0303f).toInt()
        return FrameLayout.LayoutParams(width, height, Gravity.CENTER)
    }

    fun onVideoCompleted() {
        if (splashView == null) return
        if (videoCompleted) return
        videoCompleted = true
        hideWhenReady()
    }

    fun removeSplash() {
        scheduledHideTask?.let { handler.removeCallbacks(it) }
        scheduledHideTask = null
        hideTask?.let { handler.removeCallbacks(it) }
        hideTask = null
        // With no splash view, only hideScheduled is cleared and the other readiness flags keep
        // their values.
        val view = splashView ?: run {
            hideScheduled = false
            return
        }
        logMarker("android_native_splash_remove_start")

        videoPlayer?.cancel()
        videoPlayer = null

        (view.parent as? ViewGroup)?.removeView(view)
        splashView = null
        videoView = null
        imageView = null
        // staticLogo, videoStarted, dismissed and startTime are not reset here.
        videoCompleted = false
        flutterReady = false
        readyPhase = "flutter_ready"
        hideScheduled = false
        logMarker("android_native_splash_removed")
    }

    private companion object {
        const val MIN_SPLASH_DURATION_MS = 750L
    }
}
