package io.meltavan.sdk.fullscreen

/**
 * Fullscreen ad settings; app.camera.SwitchedProvider case 2 derives its HTTP client.
 */
class FullscreenConfig {
    class ConfigHolder

    companion object {
        @JvmField
        val holder = ConfigHolder()
    }
}
