package unnamed

import android.view.View
import io.meltavan.sdk.ads.banner.VelocityBannerAdView
import io.meltavan.sdk.listeners.VelocityBannerAdListener
import io.meltavan.sdk.models.VelocityBannerAd
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

internal class BannerAdController(
    val ad: VelocityBannerAd,
    val events: BannerAdEvents = BannerAdEvents,
    val createLoader: (vastTagUrl: String?, adUnitId: String) -> FullscreenAdLoader = DefaultBannerLoaderFactory,
    val trackerFactory: (view: View, onImpressionConfirmed: () -> Any?) -> ImpressionVisibilityTracker =
        { v, cb -> ImpressionVisibilityTracker(v, { cb() }) },
) {
    val state = LoadStateHolder()
    // Built once from the ad's unit id and size; it never changes for this controller.
    val loadConfig = LoadConfig(ad.adRequest.adSize.adType, AdFormat.Banner, ad.adRequest.adUnitId, ReportHelper.adUnitDepth(ad.adRequest.adUnitId))

    @Volatile
    var listener: VelocityBannerAdListener? = null

    @Volatile
    var activeLoadConfig: LoadConfig? = null

    var presenter: BannerSurface? = null
    var visibilityTracker: ImpressionVisibilityTracker? = null
    var showTask: BannerShowTask? = null
    var lifecycleListener: BackgroundPauseHandler? = null
    var loadTimer: PulseTimer? = null
    var viewRef: WeakReference<VelocityBannerAdView>? = null
    var viewUpdatesDisabled = false
    var paused = false
    private var adSource: AdSource? = null

    // SupervisorJob keeps one failing child from cancelling the scope's other work.
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    companion object {
        // Loaders are checked in order. A mock tag URL wins, then a mock unit id, but only when
        // there is no tag URL. Any other tag URL comes next, and bidder lookup is the fallback.
        private val DefaultBannerLoaderFactory: (vastTagUrl: String?, adUnitId: String) -> FullscreenAdLoader =
            { vastTagUrl, adUnitId ->
                when {
                    vastTagUrl?.startsWith("mock://") == true -> FullscreenAdLoader(MockBannerTagLoader(vastTagUrl, null)) {}
                    vastTagUrl == null && adUnitId.startsWith("mock://") -> FullscreenAdLoader(MockBannerTagLoader(adUnitId, null)) {}
                    vastTagUrl != null -> FullscreenAdLoader(UnsupportedVastTagLoader(null))
                    else -> FullscreenAdLoader(BidderServiceLookup(null))
                }
            }
    }
}
