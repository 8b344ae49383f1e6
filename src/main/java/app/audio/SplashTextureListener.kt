/*
 * Ties splash video playback to the lifetime of the splash TextureView's surface. Each new surface
 * replaces any previous video, resets completion and pending hides, and starts a fresh video
 * through the controller's factory. Destroying the surface cancels that video and lets the splash
 * hide without waiting for it.
 */
package app.audio

import android.graphics.SurfaceTexture
import android.view.TextureView
import android.widget.FrameLayout
import androidx.lifecycle.p0
import bc.CallbackRunnable

class SplashTextureListener(
    private val splashController: SplashController,
    private val container: FrameLayout
) : TextureView.SurfaceTextureListener {
    private var currentVideo: NativeSplashVideo? = null

    override fun onSurfaceTextureAvailable(surfaceTexture: SurfaceTexture, width: Int, height: Int) {
        // Callbacks for a container that is no longer the controller's splash view are ignored.
        if (splashController.splashView != container) return
        val oldVideo = splashController.videoPlayer
        oldVideo?.cancel()
        splashController.videoCompleted = false
        splashController.hideTask?.let { splashController.handler.removeCallbacks(it) }
        splashController.hideTask = null
        splashController.hideScheduled = false
        val video = splashController.createVideo(surfaceTexture, CallbackRunnable(27, splashController, container))
        splashController.videoPlayer = video
        // Start playback once, unless the video was already cancelled
        synchronized(video.lock) {
            if (!video.cancelled.get() && !video.pendingStart) {
                video.pendingStart = true
                video.workHandler?.post(SplashVideoTask(video, 2))
            }
        }
        currentVideo = video
    }

    override fun onSurfaceTextureSizeChanged(surfaceTexture: SurfaceTexture, width: Int, height: Int) {
    }

    override fun onSurfaceTextureDestroyed(surfaceTexture: SurfaceTexture): Boolean {
        // Returning true with no video lets the TextureView release the SurfaceTexture itself.
        val video = currentVideo ?: return true
        currentVideo = null
        surfaceTexture.setOnFrameAvailableListener(null)
        val release = p0(surfaceTexture, 14)
        // Release the texture now if the player is done with it, otherwise defer until it is
        if (video.playerReleased) {
            release.invoke()
        } else {
            video.pendingTextureRelease = release
        }
        video.cancel()
        // Only the controller's current player counts as finished. A video that was already
        // replaced leaves the controller untouched.
        if (splashController.videoPlayer === video) {
            splashController.videoPlayer = null
            splashController.onVideoCompleted()
        }
        // Returning false keeps the SurfaceTexture alive for the release action, which was either
        // run above or stored on the video.
        return false
    }

    override fun onSurfaceTextureUpdated(surfaceTexture: SurfaceTexture) {
    }
}
