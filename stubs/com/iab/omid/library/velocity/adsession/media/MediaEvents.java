// Stand-in for the OM SDK native media events (com.iab.omid.library.velocity, not served). Volumes are the
// media player's volume, 0 (silent) to 1 (full).
package com.iab.omid.library.velocity.adsession.media;

import com.iab.omid.library.velocity.adsession.AdSession;

/**
 * Unlike the SDK, this class has no playerStateChange or adUserInteraction, and events go to the
 * session's list, not to measurement scripts.
 */
public final class MediaEvents {
    private final AdSession session;

    private MediaEvents(AdSession session) {
        this.session = session;
    }

    public static MediaEvents createMediaEvents(AdSession session) {
        if (session == null) throw new IllegalArgumentException("AdSession is null");
        session.attachMediaEvents();
        return new MediaEvents(session);
    }

    private static void checkVolume(float volume) {
        if (volume < 0f || volume > 1f) throw new IllegalArgumentException("Invalid Media volume");
    }

    private void publish(String event) {
        session.publishMediaEvent(event);
    }

    public void start(float duration, float mediaPlayerVolume) {
        if (duration <= 0f) throw new IllegalArgumentException("Invalid Media duration");
        checkVolume(mediaPlayerVolume);
        publish("start duration=" + duration + " volume=" + mediaPlayerVolume);
    }

    public void volumeChange(float mediaPlayerVolume) {
        checkVolume(mediaPlayerVolume);
        publish("volumeChange volume=" + mediaPlayerVolume);
    }

    public void firstQuartile() { publish("firstQuartile"); }

    public void midpoint() { publish("midpoint"); }

    public void thirdQuartile() { publish("thirdQuartile"); }

    public void complete() { publish("complete"); }

    public void pause() { publish("pause"); }

    public void resume() { publish("resume"); }

    public void bufferStart() { publish("bufferStart"); }

    public void bufferFinish() { publish("bufferFinish"); }

    public void skipped() { publish("skipped"); }
}
