package bc

import android.widget.FrameLayout
import app.audio.NativeSplashVideo
import app.audio.SplashController

/**
 * An event callback selected by its kind. 27: events of the splash video playing in [container];
 * the video shows once it renders, and its end (or failure, or absence) counts as completion.
 */
class CallbackRunnable(
    private val kind: Int,
    private val controller: SplashController,
    private val container: FrameLayout
) : (NativeSplashVideo.Event) -> Unit {
    override fun invoke(event: NativeSplashVideo.Event) {
        when (kind) {
            27 -> {
                // Events of an overlay that is no longer the active splash are ignored.
                if (controller.splashView != container) return
                when (event) {
                    NativeSplashVideo.Event.CONFIGURED -> controller.logMarker("android_native_splash_video_configured")
                    NativeSplashVideo.Event.RENDERING_STARTED -> {
                        controller.videoStarted = true
                        controller.videoView?.alpha = 1.0f
                        controller.logMarker("android_native_splash_video_rendering_started")
                    }
                    else -> controller.onVideoCompleted()
                }
            }
        }
    }
}
