/*
 * Drives banner impressions: BannerRefreshTask swaps in a new visibility tracker that holds a
 * BannerShowTask, and the tracker runs that task to fire the creative's impression URLs, report an
 * Impression event, record it per ad unit and post the show callback to the main thread.
 */
package unnamed

import io.meltavan.sdk.listeners.VelocityBannerAdListener

internal class BannerShowTask(private val request: AdCreative, private val owner: BannerAdController,
                     private val placementId: String, private val config: BannerSurface,
                     private val listener:  VelocityBannerAdListener) : () -> Any? {
    override fun invoke(): Any? {

        // Video creatives keep their impression URLs inside the VAST trackers; any creative type
        // other than these three throws before anything is reported.
        val trackers = if (request is AdCreative.Html) request.impressionTrackers
        else if (request is AdCreative.Static) request.impressionTrackers
        else if (request is AdCreative.Video) request.vastTrackers.impressionUrls
        else throw NoWhenBranchMatchedException()
        trackers.forEach { url -> ImpressionTracker2.trackImpression(url) }

        val ad = owner.ad
        // activeLoadConfig wins when set, and loadConfig is the fallback.
        val adRequest = owner.activeLoadConfig ?: owner.loadConfig

        val fullscreenSettings=config.displayOptions
        val adEvent = AdEventFactory.createEvent(EventType.Impression, adRequest, placementId, null,null,null,fullscreenSettings,AdEventFactory.buildDismissData())
        EventReporter.report(adEvent)
        adRequest.adUnitId?.let { it ->
            ReportHelper.recordImpression(it)
        }
        // Posted rather than called directly, so the listener always runs on the main handler's
        // thread.
        MainThread.handler.post(BannerShowRunnable(ad,listener,ad))
        return Unit
    }
}

/** Replaces the banner's visibility tracker with a fresh one that fires a [BannerShowTask]. */
internal class BannerRefreshTask(private val owner: BannerAdController, private val request: AdCreative,
                        private val placementId: String, private val config: BannerSurface,
                        private val listener:  VelocityBannerAdListener) : () -> Any? {
    override fun invoke(): Any? {
        val view = owner.viewRef?.get()
        // A cleared view reference leaves the old tracker and show task in place.
        if (view != null) {
            val task = BannerShowTask(request, owner, placementId, config, listener)
            owner.showTask = task
            // The old tracker is stopped first so a pending visibility check cannot fire its own
            // show task after the swap.
            owner.visibilityTracker?.let { previous ->
                previous.pending.set(false)
                previous.handler.removeCallbacks(previous.checkRunnable)
            }
            val tracker = owner.trackerFactory(view, task)
            owner.visibilityTracker = tracker
            // A banner that is not visible yet gets a tracker that is not started; nothing in this
            // task starts it later.
            if (view.isBannerVisible()) {
                tracker.start()
            }
        }
        return Unit
    }
}
