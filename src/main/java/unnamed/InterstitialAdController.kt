/*
 * Adapts a generic fullscreen ad controller to interstitial ads. The base class drives loading and
 * showing, and calls back here for the load config, the outgoing AdRequest, session handling and
 * listener notifications. Most publisher callbacks are posted to the main-thread handler as runner
 * objects, while notifyAdFailed calls the listener directly on the calling thread. Showing is
 * gated by a single shared slot in SessionRegistry: canPresent claims it for a SessionHost and
 * releaseSession frees it. A release must therefore follow every successful claim, or later shows
 * are refused.
 */
package unnamed

import android.content.Context
import io.meltavan.sdk.fullscreen.AdSettings
import io.meltavan.sdk.fullscreen.RenderDiagnostic
import io.meltavan.sdk.listeners.VelocityFullscreenAdListener
import io.meltavan.sdk.listeners.VelocityInterstitialAdListener
import io.meltavan.sdk.models.MeltaVanError
import io.meltavan.sdk.models.VelocityInterstitialAd

/**
 * Every collaborator is a constructor parameter with a default, so loading, presenting and the
 * clock can be replaced. The default ttl is 30 × 60 × 1000 = 1,800,000 ms, which is thirty
 * minutes, and it is handed to the base class as ttlMillis.
 */
internal class InterstitialAdController(
    private val ad: VelocityInterstitialAd,
    private val callbackDispatcher: CallbackDispatcher = CallbackDispatcher(),
    loaderFactory: () -> FullscreenAdLoader = {
        FullscreenAdLoaderFactory.fromRequest(ad.adRequest)
    },
    presentSurface: (Context, () -> Unit) -> Boolean = { context, onDismiss ->
        FullscreenAdPresenter.show2(context, false, onDismiss)
    },
    nowMillis: () -> Long = System::currentTimeMillis,
    ttlMs: Long = 30L * 60L * 1000L
) : FullscreenAdController2(
    loaderFactory = loaderFactory,
    presentSurface = presentSurface,
    nowMillis = nowMillis,
    ttlMillis = ttlMs
) {
    override fun isAdUnitIdBlank(): Boolean = ad.adRequest.adUnitId.isBlank()

    override fun currentTag(): String = "InterstitialAdController"

    // Built once at construction from the request's ad unit id, so every createLoadConfig call
    // returns this same instance.
    private val defaultLoadConfig: LoadConfig =
        LoadConfig(
            adFormat = AdFormat.Interstitial,
            adUnitId = ad.adRequest.adUnitId,
            adUnitDepth = ReportHelper.adUnitDepth(ad.adRequest.adUnitId)
        )

    override fun createLoadConfig(): LoadConfig = defaultLoadConfig

    override fun createLoader(
        context: Context,
        sdkConfig: SdkConfig,
        effectiveGeo: String?,
        sessionId: String,
        deviceId: String?
    ): AdRequest =
        AdRequest(
            appKey = sdkConfig.appKey,
            userId = effectiveGeo,
            sessionId = sessionId,
            additionalContext = ad.adRequest.additionalContext,
            adUnitId = ad.adRequest.adUnitId,
            adFormat = AdFormat.Interstitial,
            metadata = AdRequestFactory.createDeviceInfo(context, sdkConfig, deviceId)
        )

    override fun notifyLoadFailed(
        listener: VelocityFullscreenAdListener,
        error: MeltaVanError
    ) {
        // This is a hard cast: a listener of any other type throws ClassCastException here rather
        // than being skipped.
        val interstitialListener = listener as VelocityInterstitialAdListener
        MainThread.handler.post(LoadFailedRunner(ad, interstitialListener, ad, error))
    }

    override fun canPresent(sessionHost: PresentationSession): Boolean {
        val host = sessionHost as? SessionHostMarker
        if (host == null) {
            SdkLogger.log(currentTag(), 65, "SessionHost type mismatch in beginShowSession")
            return false
        }

        // Succeeds only when the slot is empty. While another host holds it, this returns false
        // and the show is refused.
        return SessionRegistry.holder.compareAndSet(null, host)
    }

    override fun releaseSession(sessionHost: PresentationSession) {
        val host = sessionHost as? SessionHostMarker ?: return
        // Clears the slot only if this host still owns it, so a late release cannot evict another
        // session's host.
        SessionRegistry.holder.compareAndSet(host, null)
    }

    override fun createSession(adapter: AdBidder, creative: AdCreative): PresentationSession =
        SessionHost(creative, (adapter as VlcFullscreenAdAdapter).bidderName)

    override fun onReset() {
        // The listener is read once into a local, so the null check and the posted runner see the
        // same value.
        val capturedListener = listener as VelocityInterstitialAdListener?
        if (capturedListener != null) {
            MainThread.handler.post(CloseRunner(ad, capturedListener, ad))
        }
    }

    private inner class SessionHost(
        private val creative: AdCreative,
        private val networkName: String
    ) : PresentationSession(), SessionHostMarker {
        override fun getCreative(): AdCreative = creative


        override fun onAttach() {}

        override fun onStart() {
            val capturedListener = listener as VelocityInterstitialAdListener?
            if (capturedListener != null) {
                MainThread.handler.post(InterstitialClickRunner(ad, capturedListener, ad))
            }
        }

        override fun onImpression(settings: AdSettings, renderDiagnostic: RenderDiagnostic?) {
            // Uses the base class's loadConfig when it is set and the default config otherwise.
            // The impression event is reported before the per-unit count is recorded and before
            // the listener is told.
            val event = AdEventFactory.createEvent(
                eventType = EventType.Impression,
                loadConfig = loadConfig ?: createLoadConfig(),
                networkName = networkName,
                adSettings = settings,
                extraData = AdEventFactory.buildDismissData(renderDiagnostic = renderDiagnostic)
            )
            EventReporter.report(event)
            val impressionAdUnitId = (loadConfig ?: createLoadConfig()).adUnitId
            // A LoadConfig's adUnitId may be null. In that case no impression is counted, but the
            // event and the listener callback still happen.
            if (impressionAdUnitId != null) {
                ReportHelper.recordImpression(impressionAdUnitId)
            }
            val capturedListener = listener as VelocityInterstitialAdListener?
            if (capturedListener != null) {
                MainThread.handler.post(InterstitialImpressionRunner(ad, capturedListener, ad))
            }
        }

        override fun onDismissed() {
            val capturedListener = listener as VelocityInterstitialAdListener?
            if (capturedListener != null) {
                MainThread.handler.post(DismissRunner(ad, capturedListener, ad))
            }
        }

        override fun onShownComplete() {
            val capturedListener = listener as VelocityInterstitialAdListener?
            if (capturedListener != null) {
                MainThread.handler.post(ShownCompleteRunner(ad, capturedListener, ad))
            }
        }

        override fun getCreativeId(): String = networkName
    }

    override fun notifyShowFailed(error: MeltaVanError) {
        val capturedListener = listener as VelocityInterstitialAdListener?
        if (capturedListener != null) {
            MainThread.handler.post(ShowFailedRunner(ad, capturedListener, ad, error))
        }
    }

    override fun notifyAdFailed(listener: Any, error: MeltaVanError) {
        val interstitialListener = listener as VelocityInterstitialAdListener
        // Unlike the posted notifications, this runs synchronously on the caller's thread.
        // runCatching keeps an exception thrown by publisher code from escaping and logs it
        // instead.
        runCatching { interstitialListener.onAdFailedToLoad(ad, error) }
            .onFailure { SdkLogger.error(null, "Publisher callback 'onAdFailedToLoad' threw an exception", 56, it) }
    }
}
