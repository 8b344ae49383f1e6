package unnamed;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

public final class BackgroundPauseHandler implements LifecycleListener {
    public final BannerAdController context;

    public BackgroundPauseHandler(BannerAdController ad) {
        this.context = ad;
    }

    // Pauses video tracking and stops the visibility checks when the app moves to the background.
    @Override
    public final void onBackground() {
        BannerSurface vastEventFirer = this.context.getPresenter();
        if (vastEventFirer != null && !vastEventFirer.getReleased()) {
            vastEventFirer.setHasSurface(true);
            vastEventFirer.setReady(vastEventFirer.getLoadStarted() && vastEventFirer.getAttached());
            if (vastEventFirer.getReady()) {
                TrackingEvents trackingEvents = vastEventFirer.getMobileAdsSession();
                if (trackingEvents != null) {
                    TrackingEvents.fireUrls(trackingEvents.trackers.pauseUrls);
                }
                vastEventFirer.getOmidVideoSession().pause();
            }
            vastEventFirer.getPlayer().sendEvent("pause", MapsKt.mapOf(TuplesKt.to("reason", "background")));
        }
        ImpressionVisibilityTracker impressionVisibilityTracker = this.context.getVisibilityTracker();
        if (impressionVisibilityTracker != null) {
            impressionVisibilityTracker.getPending().set(false);
            impressionVisibilityTracker.getHandler().removeCallbacks(impressionVisibilityTracker.getCheckRunnable());
        }
    }
}
