/*
 * Polls the track with flag-1 getters and a Long.MAX_VALUE target; playbackCoroutine cancels it
 * when the pump job ends.
 */
package app.audio

import android.media.AudioTrack
import unnamed.ContextUtils

suspend fun ReadAloudPlayer.trackWatch(track: AudioTrack) {
    ContextUtils.pollUntil(
        Long.MAX_VALUE,
        BooleanFlagGetter(this, 1),
        PlaybackPositionGetter(track, 1),
        DelayTask()::run,
    )
}
