package unnamed

import android.view.View
import io.meltavan.sdk.listeners.VelocityBannerAdListener
import io.meltavan.sdk.models.VelocityBannerAd
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

internal class BannerAdController(
    private val ad: VelocityBannerAd,
    private val callbackDispatcher: BannerAdEvents = BannerAdEvents(),
    private val loaderFactory: (vastTagUrl: String?, adUnitId: String) -> FullscreenAdLoader = DefaultBannerLoaderFactory,
    private val impressionMonitorFactory: (view: View, onImpressionConfirmed: () -> Unit) -> ImpressionVisibilityTracker =
        { v, cb -> ImpressionVisibilityTracker.create(v, cb) },
) {
    private val state = AdStateMachine()
    // Built once from the ad's unit id and size; it never changes for this controller.
    private val adRequest = LoadConfig(ad.adRequest.adSize.adType, AdFormat.Banner, ad.adRequest.adUnitId, ReportHelper.adUnitDepth(ad.adRequest.adUnitId))

    @Volatile
    private var adListener: VelocityBannerAdListener? = null

    @Volatile
    var adRequest2: LoadConfig? = null
        private set

    private var bannerView: BannerSurface? = null
    private var impressionMonitor: ImpressionVisibilityTracker? = null
    private var loadTimer: PulseTimer? = null
    private var viewRef: WeakReference<View>? = null
    private var paused = false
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
