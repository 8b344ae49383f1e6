/*
 * Adapts a two-argument callback into one of two handlers, chosen by kind, using three captured
 * values. Kind 0 hands a loaded native ad to TaskRunner on the main thread. Any other kind tears
 * down a banner controller after a show failure: it stops visibility checks, reports the failure,
 * notifies the listener on the main thread, releases the surface and unbinds the view. Captured
 * values and call arguments are cast by position, so each must be supplied in the order its branch
 * expects.
 */
package unnamed

import io.meltavan.sdk.ads.banner.VelocityBannerAdView
import io.meltavan.sdk.fullscreen.PlayerBoot
import io.meltavan.sdk.listeners.VelocityBannerAdListener
import io.meltavan.sdk.listeners.VelocityNativeAdListener
import io.meltavan.sdk.models.MeltaVanError
import io.meltavan.sdk.models.VelocityNativeAd
import kotlin.jvm.functions.Function2

class AdCallback(
    @JvmField val first: Any?,
    @JvmField val second: Any?,
    @JvmField val third: Any?,
    @JvmField val kind: Int,
) : Function2<Any?, Any?, Unit> {
    override fun invoke(arg1: Any?, arg2: Any?) {
        when (kind) {
            0 -> {
                val ad = second as VelocityNativeAd
                val listener = third as VelocityNativeAdListener
                val nativeAd = arg1 as NativeAdExtended
                val adsConfig = arg2 as AdsConfig
                // first is unused here; the four values are passed in the order TaskRunner kind 0
                // casts them: ad, listener, native ad, config.
                MainThread.handler.post(
                    TaskRunner(
                        ad,
                        listener,
                        nativeAd,
                        adsConfig,
                        0,
                    ),
                )
            }
            else -> {
                val ctrl = first as BannerAdController
                val dispatcher = second as VelocityBannerAdListener
                val currentSurface = third as BannerSurface
                val err = arg1 as MeltaVanError
                val playerBoot = arg2 as PlayerBoot?
                ctrl.paused = true
                // Clearing pending and removing checkRunnable stops further visibility checks
                // before the tracker reference is dropped.
                ctrl.visibilityTracker?.apply {
                    pending.set(false)
                    handler.removeCallbacks(checkRunnable)
                }
                ctrl.visibilityTracker = null
                // The report prefers the active load config and falls back to the base load config.
                val cfg = ctrl.activeLoadConfig ?: ctrl.loadConfig
                EventReporter.report(
                    AdEventFactory.createShowFailed(
                        loadConfig = cfg,
                        errorCode = err.code,
                        errorReason = err.message,
                        playerBoot = playerBoot,
                    ),
                )
                // The ad is read once, before any state is cleared, and that same reference fills
                // both notifier slots.
                val currentAd = ctrl.ad
                MainThread.handler.post(
                    BannerFailureNotifier(
                        currentAd,
                        dispatcher,
                        currentAd,
                        err,
                    ),
                )
                currentSurface.release()
                ctrl.loadTimer = null
                val view = ctrl.viewRef?.get() as VelocityBannerAdView?
                val fsv = ctrl.lifecycleListener
                // The view is unbound only if its listener is this controller's own instance, so a
                // view bound to another listener is left alone; a collected view or missing
                // listener skips this step.
                if (view != null && fsv != null && view.lifecycleListener === fsv) {
                    view.lifecycleListener = null
                    view.boundAdSize = null
                    view.requestLayout()
                }
                ctrl.lifecycleListener = null
                ctrl.viewRef = null
            }
        }
    }
}
