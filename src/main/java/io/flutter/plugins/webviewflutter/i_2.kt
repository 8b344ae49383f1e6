package io.flutter.plugins.webviewflutter

import android.content.Context
import io.meltavan.sdk.listeners.VelocityBannerAdListener
import io.meltavan.sdk.models.MeltaVanError
import java.lang.ref.WeakReference
import unnamed.AdCallback
import unnamed.AdEventFactory
import unnamed.BackgroundPauseHandler
import unnamed.BannerAdController
import unnamed.BannerRefreshTask
import unnamed.BannerSurface
import unnamed.BannerSurfaceHandler
import unnamed.EventReporter
import unnamed.EventType
import unnamed.FullscreenAdLoader
import unnamed.LoadConfig
import unnamed.LoadStateHolder
import unnamed.SdkLogger
import unnamed.VlcFullscreenAdAdapter

/**
 * The banner load result, run on the main thread: a loaded creative is put into the banner view
 * and the publisher told onAdLoaded; a failure is reported and told onAdFailedToLoad.
 */
internal class i_2(
    private val startedAtMs: Long,
    private val result: FullscreenAdLoader.AdLoadResult,
    private val host: BannerAdController,
    private val listener: VelocityBannerAdListener,
    private val context: Context,
    private val loadConfig: LoadConfig,
) : Runnable {
    override fun run() {
        val ad = host.ad
        // A banner destroyed while loading reports nothing.
        if (ad.isDestroyed) return
        val loadTimeMillis = System.currentTimeMillis() - startedAtMs
        val adapter = (result as? FullscreenAdLoader.AdLoadResult.Success)?.adapter as VlcFullscreenAdAdapter?
        val creative = adapter?.creative
        val view = host.viewRef?.get()
        if (result is FullscreenAdLoader.AdLoadResult.Failure || creative == null || view == null) {
            val error = (result as? FullscreenAdLoader.AdLoadResult.Failure)?.error
                ?: MeltaVanError(2007, "Ad loading failed: no creative or banner view.")
            val cfg = (result as? FullscreenAdLoader.AdLoadResult.Failure)?.enrichedLoadConfig ?: loadConfig
            host.state.state = LoadStateHolder.State.FAILED
            host.activeLoadConfig = cfg
            EventReporter.report(AdEventFactory.createLoadCallbackFailed(cfg, loadTimeMillis, error.code, error.message))
            host.events.postBannerAdCallback(listener, ad, error)
            return
        }
        val cfg = (result as FullscreenAdLoader.AdLoadResult.Success).loadConfig
        val networkName = adapter.bidderName
        host.activeLoadConfig = cfg
        val surface = BannerSurface(context, creative, cfg, networkName, ad.adRequest.adSize)
        surface.viewRef = WeakReference(view)
        // The player page answers through these: its handshake gets bannerInit, a click-through is
        // opened and pinged, a fatal failure is told as onAdFailedToShow.
        val player = surface.player
        player.onHandshake = BannerSurfaceHandler(surface, 0)
        player.onClickThrough = { destination, _, _, _ -> BannerSurfaceHandler(surface, 1)(destination.url) }
        player.onFatalError = BannerSurfaceHandler(surface, 2)
        surface.errorListener = AdCallback(host, listener, surface, 1)
        surface.clickListener = {
            EventReporter.report(AdEventFactory.createEvent(EventType.Clicked, cfg, networkName))
            if (!ad.isDestroyed) {
                try {
                    listener.onAdClicked(ad)
                } catch (th: Throwable) {
                    SdkLogger.error(null, "Publisher callback 'onAdClicked' threw an exception", 56, th)
                }
            }
        }
        host.presenter = surface
        // The view takes the request's size and this ad's pause handler, then shows the player.
        val pauseHandler = BackgroundPauseHandler(host)
        host.lifecycleListener = pauseHandler
        view.lifecycleListener = pauseHandler
        view.boundAdSize = ad.adRequest.adSize
        view.addView(player)
        surface.attached = true
        player.load()
        host.state.state = LoadStateHolder.State.LOADED
        EventReporter.report(
            AdEventFactory.createEvent(EventType.LoadCallbackSuccess, cfg, networkName, loadTimeMillis)
        )
        try {
            listener.onAdLoaded(ad)
        } catch (th: Throwable) {
            SdkLogger.error(null, "Publisher callback 'onAdLoaded' threw an exception", 56, th)
        }
        // Arms the impression check: it fires BannerShowTask once the view is visible long enough.
        BannerRefreshTask(host, creative, networkName, surface, listener).invoke()
    }
}
