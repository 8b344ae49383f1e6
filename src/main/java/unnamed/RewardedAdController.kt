/*
 * Drives a rewarded video ad on top of the shared fullscreen controller. It supplies the rewarded
 * request and load config, creates one session host per shown creative, and turns session events
 * into reported analytics events and publisher callbacks. Every callback is posted to the main
 * thread except onAdFailedToLoad, which notifyAdFailed calls directly. A shared registry slot lets
 * one rewarded session present at a time: canPresent claims it and releaseSession frees it.
 */
package unnamed

import android.content.Context
import io.meltavan.sdk.fullscreen.AdSettings
import io.meltavan.sdk.fullscreen.RenderDiagnostic
import io.meltavan.sdk.listeners.VelocityFullscreenAdListener
import io.meltavan.sdk.listeners.VelocityRewardedAdListener
import io.meltavan.sdk.models.MeltaVanError
import io.meltavan.sdk.models.VelocityRewardedAd

/**
 * Loader, presenter and clock are injectable; ttlMillis defaults to 1,800,000 ms, that is 30
 * minutes, and is handed to the base class.
 */
internal class RewardedAdController(
    private val rewardedAd: VelocityRewardedAd,
    private val callbackDispatcher: CallbackDispatcher = CallbackDispatcher(),
    loaderFactory: () -> FullscreenAdLoader = { ->
        FullscreenAdLoaderFactory.fromRequest(rewardedAd.adRequest)
    },
    presentSurface: (Context, () -> Unit) -> Boolean = { context, onShown ->
        FullscreenAdPresenter.show2(context, true, onShown)
    },
    nowMillis: () -> Long = CurrentTimeProvider,
    ttlMillis: Long = 1_800_000L
) : FullscreenAdController2(
    loaderFactory = loaderFactory,
    presentSurface = presentSurface,
    nowMillis = nowMillis,
    ttlMillis = ttlMillis
) {

    override fun isAdUnitIdBlank(): Boolean = rewardedAd.adRequest.adUnitId.isBlank()

    override fun currentTag() = "RewardedAdController"

    override fun createSession(adapter: AdBidder, creative: AdCreative): PresentationSession {
        // The adapter must be a VlcFullscreenAdAdapter or the cast throws; its bidderName becomes
        // the session's network name, reported on events and returned as the creative id.
        val networkName = (adapter as VlcFullscreenAdAdapter).bidderName
        return RewardedSessionHost(creative, networkName)
    }

    override fun createLoader(
        context: Context,
        sdkConfig: SdkConfig,
        requestId: String?,
        sessionId: String,
        advertisingId: String?
    ): AdRequest {
        val request = rewardedAd.adRequest
        // userId is filled from requestId, and the format is always RewardedVideo; device metadata
        // is built from the context, config and advertising id.
        return AdRequest(
            appKey = sdkConfig.appKey,
            userId = requestId,
            sessionId = sessionId,
            additionalContext = request.additionalContext,
            adUnitId = request.adUnitId,
            adFormat = AdFormat.RewardedVideo,
            metadata = AdRequestFactory.createDeviceInfo(context, sdkConfig, advertisingId)
        )
    }

    override fun createLoadConfig() = loadConfig3

    private val loadConfig3 = LoadConfig(
        adFormat = AdFormat.RewardedVideo,
        adUnitId = rewardedAd.adRequest.adUnitId,
        adUnitDepth = ReportHelper.adUnitDepth(rewardedAd.adRequest.adUnitId)
    )

    // Here the listener comes in as a parameter; one that is not a VelocityRewardedAdListener
    // makes the cast throw before anything is posted.
    override fun notifyLoadFailed(listener: VelocityFullscreenAdListener, error: MeltaVanError) {
        (listener as VelocityRewardedAdListener).let {
            MainThread.handler.post(LoadFailedRunner(rewardedAd, it, rewardedAd, error))
        }
    }

    override fun notifyShowFailed(error: MeltaVanError) {
        (listener as VelocityRewardedAdListener?)?.let {
            MainThread.handler.post(ShowFailedRunner(rewardedAd, it, rewardedAd, error))
        }
    }

    override fun notifyAdFailed(listener: Any, error: MeltaVanError) {
        val rewardedListener = listener as VelocityRewardedAdListener
        // Runs on the calling thread rather than being posted, so any exception is caught here and
        // logged with code 56 instead of reaching the caller.
        try {
            rewardedListener.onAdFailedToLoad(rewardedAd, error)
        } catch (e: Throwable) {
            // A throwing publisher callback must not break the SDK.
            SdkLogger.error(
                message = "Publisher callback 'onAdFailedToLoad' threw an exception",
                code = 56,
                throwable = e
            )
        }
    }

    override fun canPresent(host: PresentationSession): Boolean {
        val rewardedHost = host as? SessionHostMarker
        if (rewardedHost == null) {
            SdkLogger.log(currentTag(), 66, "SessionHost type mismatch in beginShowSession")
            return false
        }
        // Claims the shared slot only when it is empty, so a second rewarded show is refused while
        // another session holds it; a host without SessionHostMarker is logged with code 66 and
        // refused.
        return SessionRegistry.holder.compareAndSet(null, rewardedHost)
    }

    override fun releaseSession(host: PresentationSession) {
        val rewardedHost = host as? SessionHostMarker ?: return
        // Clears the slot only if this host still owns it, so releasing a stale host never frees
        // another session's claim.
        SessionRegistry.holder.compareAndSet(rewardedHost, null)
    }

    override fun onReset() {
        (listener as VelocityRewardedAdListener?)?.let {
            MainThread.handler.post(CloseRunner(rewardedAd, it, rewardedAd))
        }
    }

    private inner class RewardedSessionHost(
        private val creative: AdCreative,
        private val networkName: String
    ) : PresentationSession(), SessionHostMarker {
        override fun getCreative(): AdCreative = creative

        override fun getCreativeId(): String = networkName

        override fun onStart() {
            (listener as VelocityRewardedAdListener?)?.let { MainThread.handler.post(StartRunner(rewardedAd, it, rewardedAd)) }
        }

        override fun onVideoCompleted() {
            // Guards against repeated completion signals: VideoComplete and RewardEarned are
            // reported in that order, and the reward callback posted, at most once per session
            // host.
            if (rewardGranted) return
            rewardGranted = true
            val lc = loadConfig ?: loadConfig3
            AdEventFactory.createEvent(
                eventType = EventType.VideoComplete,
                loadConfig = lc,
                networkName = networkName
            ).let(EventReporter::report)
            EventReporter.report(
                AdEventFactory.createEvent(
                    eventType = EventType.RewardEarned,
                    loadConfig = loadConfig ?: loadConfig3,
                    networkName = networkName
                )
            )
            (listener as VelocityRewardedAdListener?)?.let {
                MainThread.handler.post(RewardedAdCallbackRunner(rewardedAd, it, rewardedAd))
            }
        }

        override fun onDismissed() {
            (listener as VelocityRewardedAdListener?)?.let {
                MainThread.handler.post(DismissRunner(rewardedAd, it, rewardedAd))
            }
        }

        override fun onShownComplete() {
            (listener as VelocityRewardedAdListener?)?.let {
                MainThread.handler.post(RewardedShownNotifier(rewardedAd, it, rewardedAd))
            }
        }

        override fun onImpression(settings: AdSettings, diagnostic: RenderDiagnostic?) {
            // The render diagnostic, which may be null, travels in the event's extra data; the
            // impression is also recorded against the ad unit id when that id is not null.
            EventReporter.report(
                AdEventFactory.createEvent(
                    eventType = EventType.Impression,
                    loadConfig = loadConfig ?: createLoadConfig(),
                    networkName = networkName,
                    adSettings = settings,
                    extraData = AdEventFactory.buildDismissData(renderDiagnostic = diagnostic)
                )
            )
            (loadConfig ?: createLoadConfig()).adUnitId?.let { ReportHelper.recordImpression(it) }
            (listener as VelocityRewardedAdListener?)?.let {
                MainThread.handler.post(ImpressionRunner(rewardedAd, it, rewardedAd))
            }
        }

        /**
         * Held per session host, so each new presentation starts with no reward granted.
         */
        private var rewardGranted = false
    }

    private object CurrentTimeProvider : () -> Long {
        override fun invoke(): Long = System.currentTimeMillis()
    }
}
