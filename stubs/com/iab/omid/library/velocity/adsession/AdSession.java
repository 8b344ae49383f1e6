// Stand-in for the OM SDK ad session (com.iab.omid.library.velocity, not served). It keeps the events the
// session would publish to its verification scripts, in order, as "name" or "name key=value ...".
package com.iab.omid.library.velocity.adsession;

import android.view.View;
import com.iab.omid.library.velocity.Omid;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AdSession {
    final AdSessionConfiguration configuration;
    final AdSessionContext context;
    private final List<String> publishedEvents = Collections.synchronizedList(new ArrayList<>());
    private WeakReference<View> adView;
    boolean started;
    boolean finished;
    boolean hasAdEvents;
    boolean hasMediaEvents;

    AdSession(AdSessionConfiguration configuration, AdSessionContext context) {
        this.configuration = configuration;
        this.context = context;
    }

    public static AdSession createAdSession(AdSessionConfiguration configuration, AdSessionContext context) {
        if (!Omid.isActive()) throw new IllegalStateException("Method called before OM SDK activation");
        if (configuration == null) throw new IllegalArgumentException("AdSessionConfiguration is null");
        if (context == null) throw new IllegalArgumentException("AdSessionContext is null");
        return new AdSession(configuration, context);
    }

    public void registerAdView(View view) {
        if (finished) return;
        if (view == null) throw new IllegalArgumentException("AdView is null");
        adView = new WeakReference<>(view);
    }

    public void start() {
        if (started) return;
        started = true;
        publish("sessionStart verifications=" + context.verificationScriptResources.size());
    }

    public void finish() {
        if (finished) return;
        finished = true;
        adView = null;
        publish("sessionFinish");
    }

    void checkActive() {
        if (!started) throw new IllegalStateException("AdSession is not started");
        if (finished) throw new IllegalStateException("AdSession is finished");
    }

    void publish(String event) {
        publishedEvents.add(event);
    }

    /** Used by MediaEvents.createMediaEvents: media events of a native-owned session, made before start. */
    public void attachMediaEvents() {
        if (configuration.mediaEventsOwner != Owner.NATIVE) throw new IllegalStateException("Cannot create MediaEvents for JavaScript AdSession");
        if (hasMediaEvents) throw new IllegalStateException("MediaEvents already exists for AdSession");
        if (started) throw new IllegalStateException("MediaEvents cannot be created after AdSession is started");
        hasMediaEvents = true;
    }

    /** Used by MediaEvents: publishes one media event of this (started, unfinished) session. */
    public void publishMediaEvent(String event) {
        checkActive();
        publish(event);
    }

    /** The events published to the verification scripts so far. */
    public List<String> getPublishedEvents() {
        return new ArrayList<>(publishedEvents);
    }
}
