package app.audio

import android.app.Activity
import android.graphics.SurfaceTexture

/** Creates the splash video that plays the raw splash clip into the given texture. */
class SplashVideoFactory(private val activity: Activity) :
    (SurfaceTexture, (NativeSplashVideo.Event) -> Unit) -> NativeSplashVideo {
    override fun invoke(texture: SurfaceTexture, onEvent: (NativeSplashVideo.Event) -> Unit): NativeSplashVideo =
        NativeSplashVideo({ NativeSplashVideo.SplashPlayer(activity, texture) }, onEvent)
}
