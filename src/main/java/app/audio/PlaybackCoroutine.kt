package app.audio

import android.media.AudioTrack
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import unnamed.ContextUtils

/**
 * Runs [trackWatch] while the pump job is active, then polls the track up to
 * the number of frames written.
 */
suspend fun ReadAloudPlayer.playbackCoroutine(track: AudioTrack) {
    coroutineScope {
        val poller = launch { trackWatch(track) }
        try {
            pumpJob?.join()
        } finally {
            poller.cancel()
        }
        // After a stop there is no tail to wait for.
        if (stopped) return@coroutineScope
        // Read after the pump has ended, so this is the final count.
        val totalFrames = framesWritten
        ContextUtils.pollUntil(
            totalFrames,
            BooleanFlagGetter(this@playbackCoroutine, 0),
            PlaybackPositionGetter(track, 0),
            DelayTask()::run,
        )
    }
}
