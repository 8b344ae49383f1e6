// Stand-in for video_player's ExoPlayer event listener (plugin missing; shrunk static a()).
package io.flutter.plugins.videoplayer

class ExoPlayerEventListener(val onInitialized: () -> Unit) {
    companion object {
        @JvmStatic fun a(listener: ExoPlayerEventListener) = listener.onInitialized()
    }
}
