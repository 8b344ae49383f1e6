package app.audio

/**
 * Removes the splash overlay: as the 3 s fallback when Flutter never reported readiness, or after
 * the minimum duration once it did, naming the phase that let it go.
 */
class HideSplashTask(
    private val controller: SplashController,
    private val phase: String = "timeout"
) : Runnable {
    override fun run() {
        controller.logMarker("android_native_splash_hide_$phase")
        controller.removeSplash()
    }
}
