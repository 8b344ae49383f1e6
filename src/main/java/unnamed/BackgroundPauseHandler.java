package unnamed;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

public final class BackgroundPauseHandler implements LifecycleListener {
    public final BannerAdHolder context;

    public BackgroundPauseHandler(BannerAdHolder ad) {
        this.context = ad;
    }

    // Pauses video tracking and stops the visibility checks when the app moves to the background.
    @Override
    public final void onBackground() {
        VastEventFirer vastEventFirer = this.context.expiryTime;
        if (vastEventFirer != null && !vastEventFirer.released) {
            vastEventFirer.hasSurface = true;
            vastEventFirer.ready = vastEventFirer.started && vastEventFirer.attached;
            if (vastEventFirer.ready) {
                TrackingEvents trackingEvents = vastEventFirer.videoSession;
                if (trackingEvents != null) {
                    TrackingEvents.fireUrls(trackingEvents.trackers.pauseUrls);
                }
                vastEventFirer.omidSession.pause();
            }
            vastEventFirer.player.sendEvent("pause", MapsKt.mapOf(TuplesKt.to("reason", "background")));
        }
        ImpressionVisibilityTracker impressionVisibilityTracker = this.context.activeLoad;
        if (impressionVisibilityTracker != null) {
            impressionVisibilityTracker.pending.set(false);
            impressionVisibilityTracker.handler.removeCallbacks(impressionVisibilityTracker.checkRunnable);
        }
    }
}
