/*
 * Reads an AudioTrack's playback head position and widens it to a non-negative Long on each
 * invocation.
 */
package app.audio;

import android.media.AudioTrack;

import kotlin.jvm.functions.Function0;

public final class PlaybackPositionGetter implements Function0<Long> {
    public final int mode;
    public final AudioTrack audioTrack;

    public PlaybackPositionGetter(AudioTrack audioTrack, int mode) {
        this.mode = mode;
        this.audioTrack = audioTrack;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Long invoke() {
        int playbackHeadPosition;
        switch (mode) {
            case 0:
                // getPlaybackHeadPosition gives a frame count in a signed int, which turns
                // negative past 2^31 frames. A value of -1 becomes 4294967295 after the mask
                // below.
                playbackHeadPosition = audioTrack.getPlaybackHeadPosition();
                break;
            default:
                playbackHeadPosition = audioTrack.getPlaybackHeadPosition();
                break;
        }
        // The head position is read as an unsigned 32-bit value
        return playbackHeadPosition & 0xffffffffL;
    }
}
