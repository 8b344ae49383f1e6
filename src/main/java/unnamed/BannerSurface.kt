package unnamed

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import io.meltavan.sdk.ads.banner.VelocityBannerAdView
import io.meltavan.sdk.fullscreen.AdPlayerWebView
import io.meltavan.sdk.fullscreen.AdSettings
import io.meltavan.sdk.models.VelocityBannerAdSize
import java.lang.ref.WeakReference

/** Per-view state for a loaded banner. */
internal class BannerSurface(
    val context: Context,
    val creative: AdCreative,
    val loadConfig: LoadConfig,
    val networkName: String,
    val adSize: VelocityBannerAdSize,
    releaseOnDroppedWithoutTeardown: Boolean = true,
    val omidVideoSession: OmidVideoSession = OmidVideoSession(context, "0.12.0")
) {
    /**
     * The player is created with the surface. Whether it releases itself when dropped without
     * teardown comes from the constructor, which defaults to true.
     */
    val player: AdPlayerWebView = AdPlayerWebView(context).also {
        // Banners only autoplay muted.
        it.mediaAutoplayPolicy = AdPlayerWebView.MediaAutoplayPolicy.MUTED_AUTOPLAY_ONLY
        it.releaseOnDroppedWithoutTeardown = releaseOnDroppedWithoutTeardown
    }

    init {
        Handler(Looper.getMainLooper())
    }

    /**
     * Only video creatives get a session; for other creatives it is null.
     */
    val mobileAdsSession: TrackingEvents? =
        if (creative is AdCreative.Video) TrackingEvents(creative.vastTrackers, loadConfig, networkName) else null

    var impressionListener: ImpressionListener? = null
    var errorListener: AdCallback? = null
    var clickListener: (() -> Unit)? = null
    var displayOptions: AdSettings? = null
    var viewRef: WeakReference<VelocityBannerAdView>? = null
    // Set once bannerInit has been sent.
    var loadStarted: Boolean = false
    // Set by release(); callbacks arriving afterwards are ignored.
    var released: Boolean = false
    var pendingRelease: Boolean = false
    var hasSurface: Boolean = false
    var attached: Boolean = false
    var ready: Boolean = false
    var hasVideo: Boolean = creative is AdCreative.Video

    /** Tears down the surface: drops the listeners, ends the OMID session and releases and detaches the player. */
    fun release() {
        // Idempotent, so the session is finished and the player released only once.
        if (released) return
        released = true
        // Listeners are nulled so nothing is reported after release.
        impressionListener = null
        errorListener = null
        clickListener = null
        omidVideoSession.finishSession()
        // The player is released before it is detached. A player without a ViewGroup parent is
        // only released.
        player.release()
        (player.parent as? ViewGroup)?.removeView(player)
    }
}
