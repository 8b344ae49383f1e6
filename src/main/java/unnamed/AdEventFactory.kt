/*
 * Builds analytics events for the ad SDK. It turns an EventType, together with the ad format held
 * in a LoadConfig, into a format-specific EventCode and wraps that code into an
 * AdEvent.GenericAdEvent along with the network name, timing, error details and an optional
 * ExtraData payload. The create* helpers each fix one event type and delegate to createEvent.
 * Before delegating, some of them assemble the payload through buildDismissData or buildExtras.
 * Every path can yield null when the event type has no code for the format, so callers must
 * tolerate a missing event. For native ads, createEvent also merges the config's native render
 * data into the payload.
 */
package unnamed

import io.meltavan.sdk.fullscreen.AdSettings
import io.meltavan.sdk.fullscreen.DismissOrigin
import io.meltavan.sdk.fullscreen.FitVerdict
import io.meltavan.sdk.fullscreen.PlayerBoot
import io.meltavan.sdk.fullscreen.RenderDiagnostic

/**
 * Declares no properties, so every result is built only from the arguments passed in and from the
 * objects they reference.
 */
object AdEventFactory {

    /**
     * ShowFailed has a code for all four formats, so this only yields null if that mapping
     * changes. The duration argument is not the event's duration: it goes into the payload as
     * dismissCloseTimeMillis. Because checkHandshake is true, any playerBoot passed in is kept. If
     * playerBoot, duration and renderDiagnostic are all null, buildDismissData returns null and
     * the event carries no extras, apart from native render data for a native ad.
     */
    fun createShowFailed(
        loadConfig: LoadConfig,
        networkName: String? = null,
        errorCode: Int?,
        errorReason: String?,
        playerBoot: PlayerBoot? = null,
        duration: Long? = null,
        renderDiagnostic: RenderDiagnostic? = null,
    ): AdEvent.GenericAdEvent? = createEvent(
        eventType = EventType.ShowFailed,
        loadConfig = loadConfig,
        networkName = networkName,
        errorCode = errorCode,
        errorReason = errorReason,
        extraData = buildDismissData(
            playerBoot = playerBoot,
            duration = duration,
            renderDiagnostic = renderDiagnostic,
            checkHandshake = true,
        ),
    )

    /**
     * Here duration is the event's own duration field, and networkName is required rather than
     * optional. NetworkLoadFailed maps for every format. No extra data is passed, so a native-ad
     * event carries only the render data that createEvent adds.
     */
    fun createNetworkLoadFailed(
        loadConfig: LoadConfig,
        networkName: String,
        duration: Long?,
        errorCode: Int? = null,
        errorReason: String?,
    ): AdEvent.GenericAdEvent? {
        return createEvent(
            eventType = EventType.NetworkLoadFailed,
            loadConfig = loadConfig,
            networkName = networkName,
            duration = duration,
            errorCode = errorCode,
            errorReason = errorReason,
        )
    }

    /* Maps an EventType to the appropriate EventCode using
    the adFormat on loadConfig. Emits no event if the mapping returns null. */
    fun createEvent(
        eventType: EventType,
        loadConfig: LoadConfig,
        networkName: String? = null,
        duration: Long? = null,
        errorCode: Int? = null,
        errorReason: String? = null,
        adSettings: AdSettings? = null,
        extraData: ExtraData? = null,
    ): AdEvent.GenericAdEvent? {
        // The format is read once and used twice: for the code lookup below and for the
        // native-only render gate further down.
        val format = loadConfig.adFormat
        // None of these when expressions uses an else branch, so adding a value to EventType or
        // AdFormat stops this from compiling until each new pairing is given a code or an explicit
        // null. A null here means that event type and format combination is not reported. For
        // example, IsReadyApiTrue with Banner gives null, which is logged and produces no event.
        val code = when (eventType) {
            EventType.LoadApi -> when (format) {
                AdFormat.NativeAd -> EventCode.NATIVE_AD_LOAD_API
                AdFormat.Interstitial -> EventCode.INTERSTITIAL_LOAD_API
                AdFormat.RewardedVideo -> EventCode.REWARDED_LOAD_API
                AdFormat.Banner -> EventCode.BANNER_LOAD_API
            }
            EventType.LoadCallbackSuccess -> when (format) {
                AdFormat.NativeAd -> EventCode.NATIVE_AD_LOAD_CALLBACK_SUCCESS
                AdFormat.Interstitial -> EventCode.INTERSTITIAL_LOAD_CALLBACK_SUCCESS
                AdFormat.RewardedVideo -> EventCode.REWARDED_LOAD_CALLBACK_SUCCESS
                AdFormat.Banner -> EventCode.BANNER_LOAD_CALLBACK_SUCCESS
            }
            EventType.LoadCallbackFailed -> when (format) {
                AdFormat.NativeAd -> EventCode.NATIVE_AD_LOAD_CALLBACK_FAILED
                AdFormat.Interstitial -> EventCode.INTERSTITIAL_LOAD_CALLBACK_FAILED
                AdFormat.RewardedVideo -> EventCode.REWARDED_LOAD_CALLBACK_FAILED
                AdFormat.Banner -> EventCode.BANNER_LOAD_CALLBACK_FAILED
            }
            // The is-ready and show calls have codes only for the fullscreen formats, Interstitial
            // and RewardedVideo. NativeAd and Banner fall through to null.
            EventType.IsReadyApiTrue -> when (format) {
                AdFormat.Interstitial -> EventCode.INTERSTITIAL_IS_READY_API_TRUE
                AdFormat.RewardedVideo -> EventCode.REWARDED_IS_READY_API_TRUE
                AdFormat.NativeAd, AdFormat.Banner -> null
            }
            EventType.IsReadyApiFalse -> when (format) {
                AdFormat.Interstitial -> EventCode.INTERSTITIAL_IS_READY_API_FALSE
                AdFormat.RewardedVideo -> EventCode.REWARDED_IS_READY_API_FALSE
                AdFormat.NativeAd, AdFormat.Banner -> null
            }
            EventType.ShowApi -> when (format) {
                AdFormat.Interstitial -> EventCode.INTERSTITIAL_SHOW_API
                AdFormat.RewardedVideo -> EventCode.REWARDED_SHOW_API
                AdFormat.NativeAd, AdFormat.Banner -> null
            }
            // Destroy has no native-ad code, although Banner has one, so a native destroy call is
            // dropped.
            EventType.DestroyApi -> when (format) {
                AdFormat.NativeAd -> null
                AdFormat.Interstitial -> EventCode.INTERSTITIAL_DESTROY_API
                AdFormat.RewardedVideo -> EventCode.REWARDED_DESTROY_API
                AdFormat.Banner -> EventCode.BANNER_DESTROY_API
            }
            EventType.TokenCollectionStarted -> when (format) {
                AdFormat.NativeAd -> EventCode.NATIVE_AD_TOKEN_COLLECTION_STARTED
                AdFormat.Interstitial -> EventCode.INTERSTITIAL_TOKEN_COLLECTION_STARTED
                AdFormat.RewardedVideo -> EventCode.REWARDED_TOKEN_COLLECTION_STARTED
                AdFormat.Banner -> EventCode.BANNER_TOKEN_COLLECTION_STARTED
            }
            EventType.TokenCollectionSuccess -> when (format) {
                AdFormat.NativeAd -> EventCode.NATIVE_AD_TOKEN_COLLECTION_SUCCESS
                AdFormat.Interstitial -> EventCode.INTERSTITIAL_TOKEN_COLLECTION_SUCCESS
                AdFormat.RewardedVideo -> EventCode.REWARDED_TOKEN_COLLECTION_SUCCESS
                AdFormat.Banner -> EventCode.BANNER_TOKEN_COLLECTION_SUCCESS
            }
            EventType.TokenCollectionFailed -> when (format) {
                AdFormat.NativeAd -> EventCode.NATIVE_AD_TOKEN_COLLECTION_FAILED
                AdFormat.Interstitial -> EventCode.INTERSTITIAL_TOKEN_COLLECTION_FAILED
                AdFormat.RewardedVideo -> EventCode.REWARDED_TOKEN_COLLECTION_FAILED
                AdFormat.Banner -> EventCode.BANNER_TOKEN_COLLECTION_FAILED
            }
            EventType.NetworkTokenRequest -> when (format) {
                AdFormat.NativeAd -> EventCode.NATIVE_AD_NETWORK_TOKEN_REQUEST
                AdFormat.Interstitial -> EventCode.INTERSTITIAL_NETWORK_TOKEN_REQUEST
                AdFormat.RewardedVideo -> EventCode.REWARDED_NETWORK_TOKEN_REQUEST
                AdFormat.Banner -> EventCode.BANNER_NETWORK_TOKEN_REQUEST
            }
            EventType.NetworkTokenSuccess -> when (format) {
                AdFormat.NativeAd -> EventCode.NATIVE_AD_NETWORK_TOKEN_SUCCESS
                AdFormat.Interstitial -> EventCode.INTERSTITIAL_NETWORK_TOKEN_SUCCESS
                AdFormat.RewardedVideo -> EventCode.REWARDED_NETWORK_TOKEN_SUCCESS
                AdFormat.Banner -> EventCode.BANNER_NETWORK_TOKEN_SUCCESS
            }
            EventType.NetworkTokenFailed -> when (format) {
                AdFormat.NativeAd -> EventCode.NATIVE_AD_NETWORK_TOKEN_FAILED
                AdFormat.Interstitial -> EventCode.INTERSTITIAL_NETWORK_TOKEN_FAILED
                AdFormat.RewardedVideo -> EventCode.REWARDED_NETWORK_TOKEN_FAILED
                AdFormat.Banner -> EventCode.BANNER_NETWORK_TOKEN_FAILED
            }
            EventType.AuctionRequest -> when (format) {
                AdFormat.NativeAd -> EventCode.NATIVE_AD_AUCTION_REQUEST
                AdFormat.Interstitial -> EventCode.INTERSTITIAL_AUCTION_REQUEST
                AdFormat.RewardedVideo -> EventCode.REWARDED_AUCTION_REQUEST
                AdFormat.Banner -> EventCode.BANNER_AUCTION_REQUEST
            }
            EventType.AuctionSuccess -> when (format) {
                AdFormat.NativeAd -> EventCode.NATIVE_AD_AUCTION_SUCCESS
                AdFormat.Interstitial -> EventCode.INTERSTITIAL_AUCTION_SUCCESS
                AdFormat.RewardedVideo -> EventCode.REWARDED_AUCTION_SUCCESS
                AdFormat.Banner -> EventCode.BANNER_AUCTION_SUCCESS
            }
            EventType.AuctionFailed -> when (format) {
                AdFormat.NativeAd -> EventCode.NATIVE_AD_AUCTION_FAILED
                AdFormat.Interstitial -> EventCode.INTERSTITIAL_AUCTION_FAILED
                AdFormat.RewardedVideo -> EventCode.REWARDED_AUCTION_FAILED
                AdFormat.Banner -> EventCode.BANNER_AUCTION_FAILED
            }
            EventType.AuctionNoFill -> when (format) {
                AdFormat.NativeAd -> EventCode.NATIVE_AD_AUCTION_NO_FILL
                AdFormat.Interstitial -> EventCode.INTERSTITIAL_AUCTION_NO_FILL
                AdFormat.RewardedVideo -> EventCode.REWARDED_AUCTION_NO_FILL
                AdFormat.Banner -> EventCode.BANNER_AUCTION_NO_FILL
            }
            EventType.NetworkLoadRequest -> when (format) {
                AdFormat.NativeAd -> EventCode.NATIVE_AD_NETWORK_LOAD_REQUEST
                AdFormat.Interstitial -> EventCode.INTERSTITIAL_NETWORK_LOAD_REQUEST
                AdFormat.RewardedVideo -> EventCode.REWARDED_NETWORK_LOAD_REQUEST
                AdFormat.Banner -> EventCode.BANNER_NETWORK_LOAD_REQUEST
            }
            EventType.NetworkLoadSuccess -> when (format) {
                AdFormat.NativeAd -> EventCode.NATIVE_AD_NETWORK_LOAD_SUCCESS
                AdFormat.Interstitial -> EventCode.INTERSTITIAL_NETWORK_LOAD_SUCCESS
                AdFormat.RewardedVideo -> EventCode.REWARDED_NETWORK_LOAD_SUCCESS
                AdFormat.Banner -> EventCode.BANNER_NETWORK_LOAD_SUCCESS
            }
            EventType.NetworkLoadFailed -> when (format) {
                AdFormat.NativeAd -> EventCode.NATIVE_AD_NETWORK_LOAD_FAILED
                AdFormat.Interstitial -> EventCode.INTERSTITIAL_NETWORK_LOAD_FAILED
                AdFormat.RewardedVideo -> EventCode.REWARDED_NETWORK_LOAD_FAILED
                AdFormat.Banner -> EventCode.BANNER_NETWORK_LOAD_FAILED
            }
            EventType.NetworkLoadNoFill -> when (format) {
                AdFormat.NativeAd -> EventCode.NATIVE_AD_NETWORK_LOAD_NO_FILL
                AdFormat.Interstitial -> EventCode.INTERSTITIAL_NETWORK_LOAD_NO_FILL
                AdFormat.RewardedVideo -> EventCode.REWARDED_NETWORK_LOAD_NO_FILL
                AdFormat.Banner -> EventCode.BANNER_NETWORK_LOAD_NO_FILL
            }
            // View creation and interaction registration, covering this type and the next two,
            // exist only for NativeAd. Every other format yields null.
            EventType.ViewCreated -> when (format) {
                AdFormat.NativeAd -> EventCode.NATIVE_AD_VIEW_CREATED
                AdFormat.Interstitial, AdFormat.RewardedVideo, AdFormat.Banner -> null
            }
            EventType.RegisterForInteraction -> when (format) {
                AdFormat.NativeAd -> EventCode.NATIVE_AD_REGISTER_FOR_INTERACTION
                AdFormat.Interstitial, AdFormat.RewardedVideo, AdFormat.Banner -> null
            }
            EventType.UnregisterForInteraction -> when (format) {
                AdFormat.NativeAd -> EventCode.NATIVE_AD_UNREGISTER_FOR_INTERACTION
                AdFormat.Interstitial, AdFormat.RewardedVideo, AdFormat.Banner -> null
            }
            // Native ads use the NATIVE_AD_NETWORK_AD_SHOWN code rather than a plain shown code,
            // and Banner has no shown code at all.
            EventType.Shown -> when (format) {
                AdFormat.NativeAd -> EventCode.NATIVE_AD_NETWORK_AD_SHOWN
                AdFormat.Interstitial -> EventCode.INTERSTITIAL_SHOWN
                AdFormat.RewardedVideo -> EventCode.REWARDED_SHOWN
                AdFormat.Banner -> null
            }
            EventType.ShowFailed -> when (format) {
                AdFormat.NativeAd -> EventCode.NATIVE_AD_SHOW_FAILED
                AdFormat.Interstitial -> EventCode.INTERSTITIAL_SHOW_FAILED
                AdFormat.RewardedVideo -> EventCode.REWARDED_SHOW_FAILED
                AdFormat.Banner -> EventCode.BANNER_SHOW_FAILED
            }
            // This is the inverse of Shown: Banner has an impression code but NativeAd does not,
            // so a native impression request is logged and returns null.
            EventType.Impression -> when (format) {
                AdFormat.NativeAd -> null
                AdFormat.Interstitial -> EventCode.INTERSTITIAL_IMPRESSION
                AdFormat.RewardedVideo -> EventCode.REWARDED_IMPRESSION
                AdFormat.Banner -> EventCode.BANNER_IMPRESSION
            }
            EventType.SkipPressed -> when (format) {
                AdFormat.Interstitial -> EventCode.INTERSTITIAL_SKIP_PRESSED
                AdFormat.RewardedVideo -> EventCode.REWARDED_SKIP_PRESSED
                AdFormat.NativeAd, AdFormat.Banner -> null
            }
            EventType.EndCardShown -> when (format) {
                AdFormat.Interstitial -> EventCode.INTERSTITIAL_END_CARD_SHOWN
                AdFormat.RewardedVideo -> EventCode.REWARDED_END_CARD_SHOWN
                AdFormat.NativeAd, AdFormat.Banner -> null
            }
            EventType.Clicked -> when (format) {
                AdFormat.NativeAd -> EventCode.NATIVE_AD_NETWORK_AD_CLICKED
                AdFormat.Interstitial -> EventCode.INTERSTITIAL_CLICKED
                AdFormat.RewardedVideo -> EventCode.REWARDED_CLICKED
                AdFormat.Banner -> EventCode.BANNER_CLICKED
            }
            EventType.InfoPressed -> when (format) {
                AdFormat.Interstitial -> EventCode.INTERSTITIAL_INFO_PRESSED
                AdFormat.RewardedVideo -> EventCode.REWARDED_INFO_PRESSED
                AdFormat.NativeAd, AdFormat.Banner -> null
            }
            EventType.Dismissed -> when (format) {
                AdFormat.Interstitial -> EventCode.INTERSTITIAL_DISMISSED
                AdFormat.RewardedVideo -> EventCode.REWARDED_DISMISSED
                AdFormat.NativeAd, AdFormat.Banner -> null
            }
            // VideoComplete and RewardEarned map only for RewardedVideo. An Interstitial that
            // finishes its video produces no event here.
            EventType.VideoComplete -> when (format) {
                AdFormat.RewardedVideo -> EventCode.REWARDED_VIDEO_COMPLETE
                AdFormat.NativeAd, AdFormat.Interstitial, AdFormat.Banner -> null
            }
            EventType.RewardEarned -> when (format) {
                AdFormat.RewardedVideo -> EventCode.REWARDED_REWARD_EARNED
                AdFormat.NativeAd, AdFormat.Interstitial, AdFormat.Banner -> null
            }
            EventType.ClickTrackingFailed -> when (format) {
                AdFormat.NativeAd -> EventCode.NATIVE_AD_CLICK_TRACKING_FAILED
                AdFormat.Interstitial -> EventCode.INTERSTITIAL_CLICK_TRACKING_FAILED
                AdFormat.RewardedVideo -> EventCode.REWARDED_CLICK_TRACKING_FAILED
                AdFormat.Banner -> EventCode.BANNER_CLICK_TRACKING_FAILED
            }
            // The emergency close event is reported for every format except Banner.
            EventType.EmergencyCloseShown -> when (format) {
                AdFormat.NativeAd -> EventCode.NATIVE_AD_EMERGENCY_CLOSE_SHOWN
                AdFormat.Interstitial -> EventCode.INTERSTITIAL_EMERGENCY_CLOSE_SHOWN
                AdFormat.RewardedVideo -> EventCode.REWARDED_EMERGENCY_CLOSE_SHOWN
                AdFormat.Banner -> null
            }
            EventType.RenditionCacheMiss -> when (format) {
                AdFormat.Interstitial -> EventCode.INTERSTITIAL_RENDITION_CACHE_MISS
                AdFormat.RewardedVideo -> EventCode.REWARDED_RENDITION_CACHE_MISS
                AdFormat.NativeAd, AdFormat.Banner -> null
            }
            EventType.VideoStalled -> when (format) {
                AdFormat.Interstitial -> EventCode.INTERSTITIAL_VIDEO_STALLED
                AdFormat.RewardedVideo -> EventCode.REWARDED_VIDEO_STALLED
                AdFormat.NativeAd, AdFormat.Banner -> null
            }
            // Load-timing events of this kind exist only for native ads.
            EventType.SponsoredAgentLoadTiming -> when (format) {
                AdFormat.NativeAd -> EventCode.NATIVE_AD_SPONSORED_AGENT_LOAD_TIMING
                AdFormat.Interstitial, AdFormat.RewardedVideo, AdFormat.Banner -> null
            }
            EventType.BlankFrame -> when (format) {
                AdFormat.Interstitial -> EventCode.INTERSTITIAL_BLANK_FRAME
                AdFormat.RewardedVideo -> EventCode.REWARDED_BLANK_FRAME
                AdFormat.NativeAd, AdFormat.Banner -> null
            }
            EventType.AdViewConfigurationTemplateMismatch -> when (format) {
                AdFormat.NativeAd -> EventCode.NATIVE_AD_CONFIGURE_AD_VIEW_TEMPLATE_MISMATCH
                AdFormat.Interstitial, AdFormat.RewardedVideo, AdFormat.Banner -> null
            }
            EventType.LoadSizeTemplateMismatch -> when (format) {
                AdFormat.NativeAd -> EventCode.NATIVE_AD_LOAD_SIZE_TEMPLATE_MISMATCH
                AdFormat.Interstitial, AdFormat.RewardedVideo, AdFormat.Banner -> null
            }
            // Every format maps to null, so any Refresh request is only logged and never produces
            // an event.
            EventType.Refresh -> when (format) {
                AdFormat.NativeAd, AdFormat.Interstitial, AdFormat.RewardedVideo, AdFormat.Banner -> null
            }
        } ?: run {
            // The return inside run leaves createEvent itself, so nothing below runs for an
            // unmapped pair. The message names both values, for example "Refresh: no EventCode for
            // format Banner".
            SdkLogger.logPlain("", "$eventType: no EventCode for format $format")
            return null
        }

        // data inject (native ad only)
        val nativeRender = loadConfig.nativeRender?.takeIf {
            // takeIf discards render data for non-native formats, even when the LoadConfig carries
            // it.
            format == AdFormat.NativeAd
        }
        // When native render data is present, it is merged into the caller's extraData, or into a
        // new ExtraData when the caller passed none. A native event therefore always carries
        // render info. Otherwise extraData passes through unchanged and may be null. The resulting
        // eventData is stored as the event's mediaInfo, adSettings as omidSession, networkName as
        // name, and the original eventType as action.
        val eventData = when {
            nativeRender != null ->
                (extraData ?: ExtraData()).withNativeRender(nativeRender)

            else -> extraData
        }

        // The original eventType is kept alongside the mapped
        // code.
        return AdEvent.GenericAdEvent(
            eventCode = code,
            loadConfig = loadConfig,
            name = networkName,
            duration = duration,
            errorCode = errorCode,
            errorReason = errorReason,
            action = eventType,
            omidSession = adSettings,
            mediaInfo = eventData
        )
    }

    /**
     * A null diagnostic gives a null payload, so the caller's event carries no media-cache
     * section. Only mediaCache is set. The outcome and sizeSource are reduced to their value, and
     * a null sizeSource stays null. sizeBytes, limitBytes and httpStatus are copied as they are.
     */
    internal fun buildExtras(diagnostic: MediaPrecacheDiagnostic?): ExtraData? =
        diagnostic?.let {
            ExtraData(
                mediaCache = MediaCacheExtraData(
                    outcome = it.outcome.value,
                    sizeBytes = it.sizeBytes,
                    sizeSource = it.sizeSource?.value,
                    limitBytes = it.limitBytes,
                    httpStatus = it.httpStatus
                )
            )
        }

    /**
     * Collects the fit verdict, dismiss origin, player boot, close time and render diagnostic into
     * one ExtraData. The origin is stored under dismiss and the duration under
     * dismissCloseTimeMillis. It returns null rather than an empty object when nothing is left to
     * report. Example: with checkHandshake false, a playerBoot whose isHandshakePlausible() is
     * true and all other arguments null, container becomes null and the function returns null.
     */
    fun buildDismissData(
        fit: FitVerdict? = null,
        origin: DismissOrigin? = null,
        playerBoot: PlayerBoot? = null,
        duration: Long? = null,
        renderDiagnostic: RenderDiagnostic? = null,
        checkHandshake: Boolean = false,
    ): ExtraData? {
        // With checkHandshake the boot info is kept whatever its timing. Otherwise it is kept only
        // when isHandshakePlausible() is false, so a normal boot adds nothing.
        val container = playerBoot?.takeIf { checkHandshake || !it.isHandshakePlausible() }
        // The test uses container, not playerBoot, so a boot that was filtered out counts as
        // absent. Any single non-null field is enough to build the payload.
        if (fit == null && origin == null && container == null &&
            duration == null && renderDiagnostic == null) return null
        return ExtraData(
            fit = fit,
            dismiss = origin,
            playerBoot = container,
            dismissCloseTimeMillis = duration,
            render = renderDiagnostic,
        )
    }

    /**
     * No network name is passed, so the event's name is null. Unlike createNetworkLoadFailed,
     * duration must be non-null here. LoadCallbackFailed maps for all four formats.
     */
    fun createLoadCallbackFailed(
        loadConfig: LoadConfig,
        duration: Long,
        errorCode: Int?,
        errorReason: String?,
    ): AdEvent.GenericAdEvent? = createEvent(
        eventType = EventType.LoadCallbackFailed,
        loadConfig = loadConfig,
        duration = duration,
        errorCode = errorCode,
        errorReason = errorReason,
    )

    /**
     * The positional arguments bind to eventType, loadConfig and networkName in that order.
     * InfoPressed maps only for Interstitial and RewardedVideo, so NativeAd and Banner are logged
     * and return null.
     */
    fun createInfoPressed(loadConfig: LoadConfig, networkName: String): AdEvent.GenericAdEvent? =
        createEvent(EventType.InfoPressed, loadConfig, networkName)

    /**
     * The precache diagnostic becomes the mediaCache payload through buildExtras. When it is null,
     * the event carries no extras except native render data for a native ad. NetworkLoadSuccess
     * maps for every format.
     */
    fun createNetworkLoadSuccess(
        loadConfig: LoadConfig,
        networkName: String,
        duration: Long,
        diagnostic: MediaPrecacheDiagnostic?,
    ): AdEvent.GenericAdEvent? = createEvent(
        eventType = EventType.NetworkLoadSuccess,
        loadConfig = loadConfig,
        networkName = networkName,
        duration = duration,
        extraData = buildExtras(diagnostic),
    )
}
