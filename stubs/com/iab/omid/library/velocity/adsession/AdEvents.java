// Stand-in for the OM SDK ad events (com.iab.omid.library.velocity, not served).
package com.iab.omid.library.velocity.adsession;

import com.iab.omid.library.velocity.adsession.media.VastProperties;

/**
 * Each event only appends its text to the session's in-memory list; the OM SDK instead sends
 * events to the session's measurement scripts.
 */
public final class AdEvents {
    private final AdSession session;
    private boolean impression;
    private boolean loaded;

    private AdEvents(AdSession session) {
        this.session = session;
    }

    public static AdEvents createAdEvents(AdSession session) {
        if (session == null) throw new IllegalArgumentException("AdSession is null");
        if (session.hasAdEvents) throw new IllegalStateException("AdEvents already exists for AdSession");
        if (session.finished) throw new IllegalStateException("AdSession is finished");
        session.hasAdEvents = true;
        return new AdEvents(session);
    }

    public void impressionOccurred() {
        session.checkActive();
        if (session.configuration.impressionOwner != Owner.NATIVE)
            throw new IllegalStateException("Impression event is not owned by this AdSession");
        if (impression) return;
        impression = true;
        session.publish("impression");
    }

    public void loaded() {
        session.checkActive();
        if (loaded) throw new IllegalStateException("Loaded event can only be sent once");
        loaded = true;
        session.publish("loaded");
    }

    public void loaded(VastProperties vastProperties) {
        if (vastProperties == null) throw new IllegalArgumentException("VastProperties is null");
        session.checkActive();
        if (session.configuration.mediaEventsOwner != Owner.NATIVE)
            throw new IllegalStateException("Media events are not owned by this AdSession");
        if (loaded) throw new IllegalStateException("Loaded event can only be sent once");
        loaded = true;
        session.publish("loaded " + vastProperties);
    }
}
