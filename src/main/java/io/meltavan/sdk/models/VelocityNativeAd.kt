/*
 * Manages one native ad from load to teardown. load() checks the instance and the SDK state, then
 * runs a LoadAdCoroutine on the IO dispatcher, which reports back through onLoaded or onFailure. A
 * successful load initializes nativeAdExtended, and every render path checks that through
 * isDataInitialized. bindAdView does the main-thread work for display: it resolves the theme,
 * moves or creates the player surface on a VelocityNativeAdView and stages the ad model there;
 * createAdView and createAdComposable create a view and then bind it. The interaction tracker, the
 * OMID sessions and the render telemetry held in adNetworkHandler are shared state that
 * resetTracker, resetForNewLoad and destroy tear down. Several public methods repost themselves to
 * the main looper, so from other threads they take effect later.
 */
package io.meltavan.sdk.models

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.os.Looper
import android.view.View
import androidx.annotation.VisibleForTesting
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.colorspace.ColorSpaces
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import api.LegacyAlias
import errors.AdDataUnavailableException
import com.iab.omid.library.velocity.adsession.AdEvents
import com.iab.omid.library.velocity.adsession.AdSession
import com.iab.omid.library.velocity.adsession.AdSessionConfiguration
import com.iab.omid.library.velocity.adsession.AdSessionContext
import com.iab.omid.library.velocity.adsession.CreativeType
import com.iab.omid.library.velocity.adsession.ImpressionType
import com.iab.omid.library.velocity.adsession.Owner
import io.meltavan.sdk.ads.nativead.NativeAdPlaceholderStyle
import io.meltavan.sdk.ads.nativead.VelocityNativeAdView
import io.meltavan.sdk.ads.nativead.VelocityNativeAdViewHeight
import io.meltavan.sdk.fullscreen.AdSettings as OmidSessionState
import io.meltavan.sdk.listeners.VelocityNativeAdListener
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import unnamed.AdCallback
import unnamed.AdFormat
import unnamed.AdEventFactory
import unnamed.AdCallbackLambda
import unnamed.AdTrackingInfo
import unnamed.AdapterInfo
import unnamed.AdType
import unnamed.AppearanceConfig
import unnamed.AdsConfig
import unnamed.EffectiveRender
import unnamed.EventReporter
import unnamed.HostState
import unnamed.ImpressionMonitor
import unnamed.AdInteractionTracker
import unnamed.AdViewInteractionHandler
import unnamed.CallbackRouter
import unnamed.LoadAdCoroutine
import unnamed.LoadConfig
import unnamed.MainThread
import unnamed.NativeAdExtended
import unnamed.OmidNativeDisplaySession
import unnamed.OmidScriptLoader
import unnamed.OmidVerificationHelper
import unnamed.SdkConfig
import unnamed.SdkLogger
import unnamed.SponsoredAgentRegistry
import unnamed.EventType
import unnamed.ReportHelper
import unnamed.StyleMapper
import unnamed.TrackingEvents
import unnamed.DeviceIdProvider

/**
 * A Velocity native ad, created from a [VelocityNativeAdRequest] (raw data) or a
 * [VelocityNativeAdViewRequest] (full view rendering). Call [load] to fetch the ad data,
 * then render it with [createAdView], [createAdComposable] or [bindAdView].
 */
class VelocityNativeAd(
    val adRequest: VelocityNativeAdRequest,
) {
    /**
     * Computed once from the ad unit id when the ad is constructed, then passed into every
     * LoadConfig that load() builds.
     */
    internal val adUnitDepth: Int = ReportHelper.adUnitDepth(adRequest.adUnitId)

    /**
     * Starts as AdsConfig.DEFAULT; nothing in this class assigns or reads it after that.
     */
    internal var adsConfig: AdsConfig = AdsConfig.DEFAULT

    /**
     * Reading this before a successful load throws, so every accessor in this class checks
     * isDataInitialized first.
     */
    internal lateinit var nativeAdExtended: NativeAdExtended

    /**
     * Throws AdDataUnavailableException instead of the lateinit error, so callers get a named
     * failure when they read data before onAdLoaded.
     */
    val data: NativeAd
        get() = if (isDataInitialized) nativeAdExtended.data else throw AdDataUnavailableException("Native ad data is not loaded.")

    /**
     * Whether [nativeAdExtended] has been initialized — i.e. the ad has
     * completed a successful load.
     */
    internal val isDataInitialized: Boolean get() = this::nativeAdExtended.isInitialized

    /**
     * The last render the player accepted, set through recordEffectiveRender. Its height takes
     * precedence over the predicted height in bindAdView and getViewType. destroy and
     * resetForNewLoad clear it.
     */
    internal var effectiveRender: EffectiveRender? = null

    /**
     * Remembers an ad whose player surface could not be created and therefore cannot be shown.
     */
    internal var permanentRenderFailure: MeltaVanError? = null

    /**
     * getOrCreateTracker returns null while this is null. destroy clears it on both of its paths.
     */
    internal var listener: VelocityNativeAdListener? = null
    /**
     * Created lazily by getOrCreateTracker and dropped by resetTracker.
     */
    internal var tracker: AdInteractionTracker? = null
    /**
     * Assigned only when attachOmidView actually has a started session; it stays null after a
     * failed attempt.
     */
    private var omidSession: OmidNativeDisplaySession? = null
    /**
     * Latches on the first real attempt in attachOmidView, so a failed attempt is not retried
     * until resetTracker clears it.
     */
    private var omidStarted: Boolean = false
    /**
     * Null means no display-session attempt has been made yet. Otherwise it holds STARTED or
     * FAILED from attachOmidView.
     */
    private var displayOmidSessionState: OmidSessionState? = null

    /** Native-video companion barrier state. */
    internal var nativeVideoOmidSessionState: OmidSessionState = OmidSessionState.NONE

    /**
     * Handed to each TrackingEvents created in bindAdView. resetTracker sets it back to 0.
     */
    internal var nativeVideoVastFiredMask: Int = 0

    /**
     * Set by bindAdView when the ad has a video companion rendered as video. While it is true,
     * attachOmidView does nothing and omidSessionState reports nativeVideoOmidSessionState.
     */
    internal var usesNativeVideoMeasurement: Boolean = false

    /**
     * When set and it returns a non-null session, attachOmidView uses that session instead of
     * constructing one.
     */
    @VisibleForTesting
    internal var omidSessionFactory: ((Context) -> OmidNativeDisplaySession?)? = null

    /**
     * At most one handler is active. registerViewForInteraction unregisters the previous handler
     * before installing a new one.
     */
    internal var handler: AdViewInteractionHandler? = null

    /**
     * Held weakly so the ad does not keep the view, or its Activity, alive. The volatile reference
     * makes writes visible to other threads.
     */
    @Volatile
    private var currentAdViewRef: WeakReference<VelocityNativeAdView>? = null

    /**
     * Returns null once the view has been garbage-collected, even if nothing cleared the
     * reference.
     */
    internal var currentAdView: VelocityNativeAdView?
        get() = currentAdViewRef?.get()
        set(value) {
            currentAdViewRef = value?.let { WeakReference(it) }
        }

    /**
     * Resolution order: first the video measurement state when it is in use, then the result of
     * the display attempt. If no attempt has been made yet, the result depends on the loaded ad.
     * Example: a loaded ad with two verifications and attachOmidView never called gives FAILED;
     * with no verifications it gives NONE.
     */
    internal val omidSessionState: OmidSessionState
        get() {
            if (isDataInitialized && usesNativeVideoMeasurement) return nativeVideoOmidSessionState
            return displayOmidSessionState
                ?: if (isDataInitialized && nativeAdExtended.adVerifications.isNotEmpty()) {
                    OmidSessionState.FAILED
                } else {
                    OmidSessionState.NONE
                }
        }

    /**
     * Prevents the entry animation from playing more than once per ad.
     */
    internal var hasPlayedEntryAnimation: Boolean = false

    /**
     * Prevents `ViewCreated` from being reported more than once per reusable ad object.
     */
    internal var hasReportedViewCreated: Boolean = false

    /**
     * Only read or written inside the synchronized beginLoad and endLoad.
     */
    private var isLoading: Boolean = false

    /**
     * Volatile because destroy runs on the main thread while load work runs on the IO dispatcher.
     */
    @Volatile
    internal var isDestroyed: Boolean = false

    /**
     * destroy is the only code here that cancels it.
     */
    @Volatile
    internal var loadJob: Job? = null

    /**
     * Replaced as a whole, never mutated. recordEffectiveRender and clearNativeRenderTelemetry
     * each build a new AdapterInfo around a copied loadConfig.
     */
    @Volatile
    internal var adNetworkHandler: AdapterInfo? = null

    /**
     * The container type sent with ViewCreated. When createAdView or createAdComposable switches
     * it to a different type, hasReportedViewCreated is reset so the event is reported again.
     */
    internal var effectiveAdType: AdType? = null

    /**
     * Claims the load slot; returns false when a load is already in progress.
     */
    @Synchronized
    internal fun beginLoad(): Boolean {
        // Synchronized, so two threads calling load at the same moment cannot both see isLoading
        // as false.
        if (isLoading) return false
        isLoading = true
        return true
    }

    @Synchronized
    internal fun endLoad() {
        // Every exit from load after a successful beginLoad calls this, either directly or through
        // onFailure. Otherwise the instance would reject every later load.
        isLoading = false
    }

    /**
     * Loads the ad data from the server.
     *
     * @param listener Callback for ad load success or failure.
     */
    fun load(listener: VelocityNativeAdListener) {
        // Here the router only dispatches the early errors and is handed to AdCallback for the
        // success path.
        val loader = CallbackRouter()
        val adFormat = AdFormat.NativeAd
        val adRequest = adRequest
        // The request subclass decides the ad type: a view request loads NativeAdView, any other
        // request loads NativeAd.
        val adType = if (adRequest is VelocityNativeAdViewRequest) AdType.NativeAdView else AdType.NativeAd
        // Checked before beginLoad, so a destroyed instance never claims the load slot.
        if (isDestroyed) {
            val error = MeltaVanError(2010, "This ad instance has been destroyed. Create a new VelocityNativeAd for each load.")
            SdkLogger.warn(
                message = "load() called on a destroyed VelocityNativeAd — failing with AD_DESTROYED: $error",
                code = 60,
            )
            loader.callbackDispatcher.dispatchNativeAdError(listener, this, error)
            return
        }
        if (!beginLoad()) {
            val error = MeltaVanError(2003, "A load is already in progress for this ad instance.")
            SdkLogger.warn(
                message = "load() called while a previous load on the same VelocityNativeAd is still in progress — " +
                    "failing this call with LOAD_ALREADY_IN_PROGRESS: $error",
                code = 4,
            )
            loader.callbackDispatcher.dispatchNativeAdError(listener, this, error)
            return
        }
        // From this check on the slot is already claimed, so each failure releases it before the
        // error is dispatched.
        if (adRequest.adUnitId.isBlank()) {
            val error = MeltaVanError(2011, "adUnitId must not be empty or blank.")
            SdkLogger.warn(
                message = "load() called with a blank adUnitId — failing this call with INVALID_AD_UNIT_ID: $error",
                code = 57,
            )
            endLoad()
            loader.callbackDispatcher.dispatchNativeAdError(listener, this, error)
            return
        }
        // A loaded instance is never reloaded. A second load fails even though the first one
        // succeeded.
        if (isDataInitialized) {
            val error = MeltaVanError(2008, "This ad instance has already been loaded successfully.")
            SdkLogger.warn(
                message = "load() called on a VelocityNativeAd that has already loaded successfully — failing this call " +
                    "with AD_ALREADY_LOADED. Create a new VelocityNativeAd for each load.: $error",
                code = 5,
            )
            endLoad()
            loader.callbackDispatcher.dispatchNativeAdError(listener, this, error)
            return
        }
        // The slot is released before the listener runs, so a failure callback can start a new
        // load; the loaded ad and its config are stored on this ad first (TaskRunner kind 0).
        val onLoaded = AdCallback(loader, this, listener, 0)::invoke
        // Releases the slot before dispatching the error, so the listener can call load again from
        // inside the failure callback.
        val onFailure: (MeltaVanError) -> Unit = { error ->
            endLoad()
            loader.callbackDispatcher.dispatchNativeAdError(listener, this, error)
        }
        // An initialization that is still in progress gets its own error, distinct from one that
        // was never started.
        val initState = DeviceIdProvider.initState()
        if (!initState.isInitialized()) {
            onFailure(
                if (initState == DeviceIdProvider.State.IN_PROGRESS) {
                    MeltaVanError(2002, "Wait for the initialization to complete before loading ads.")
                } else {
                    MeltaVanError(2001, "SDK not initialized. Call initSDK() first.")
                },
            )
            return
        }
        // Each missing dependency fails through onFailure, which releases the slot; none of these
        // paths reports LoadApi.
        val appContext = DeviceIdProvider.appContext ?: run {
            onFailure(MeltaVanError(2007, "Context not available."))
            return
        }
        val bidderService = DeviceIdProvider.apiClient ?: run {
            onFailure(MeltaVanError(2004, "Bidder service not available."))
            return
        }
        val sdkConfiguration = SdkConfig.current ?: run {
            onFailure(MeltaVanError(2007, "SDK configuration not available."))
            return
        }
        // Captured just before LoadApi is reported and passed into the coroutine together with the
        // rest of the load state.
        val startTime = System.currentTimeMillis()
        // Null for raw-data requests. Only view requests carry caller-chosen heights.
        val heights = (adRequest as? VelocityNativeAdViewRequest)?.adViewHeights
        val loadConfig = LoadConfig(adType, adFormat, adRequest.adUnitId, adUnitDepth, heights)
        EventReporter.report(AdEventFactory.createEvent(EventType.LoadApi, loadConfig))
        SdkLogger.debug(
            "",
            "Loading native ad for prompt: ${adRequest.prompt ?: "null"}, aiResponse: ${adRequest.aiResponse ?: "null"}",
        )
        // Plugin details are only logged here, and only when both the name and the version are
        // present.
        val pluginName = DeviceIdProvider.pluginType
        val pluginVersion = DeviceIdProvider.pluginVersion
        if (pluginName != null && pluginVersion != null) {
            SdkLogger.debug("", "Load request will include plugin tracking: $pluginName v$pluginVersion")
        } else {
            SdkLogger.debug("", "Load request: No plugin tracking (direct SDK usage)")
        }
        // A fresh scope is created for each load and is not tied to any lifecycle. Cancelling
        // loadJob in destroy is the only way this class stops it.
        loadJob = CoroutineScope(Dispatchers.IO).launch {
            with(LoadAdCoroutine(
                appContext,
                this@VelocityNativeAd,
                sdkConfiguration,
                adType,
                loadConfig,
                bidderService,
                startTime,
                onLoaded,
                onFailure,
            )) { load() }
        }
    }

    /**
     * Delegates to load unchanged.
     */
    @LegacyAlias
    fun loadAd(listener: VelocityNativeAdListener) = load(listener)

    /**
     * Destroys the ad, removing any active player WebView and cleaning up resources.
     */
    @LegacyAlias
    fun destroyAd() = destroy()

    /**
     * Always runs on the main thread, reposting itself when needed. The isDestroyed flag makes a
     * second call a no-op.
     */
    fun destroy() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            MainThread.handler.post { destroy() }
            return
        }
        if (isDestroyed) return
        isDestroyed = true

        // Cancel any in-flight load so it doesn't call the listener after destroy().
        loadJob?.cancel()
        // Cancellation comes first, so an in-flight load is stopped before any state below is
        // cleared.
        loadJob = null

        // Before a load completes there is no tracker, handler, view binding or OMID session to
        // release, because each of those needs loaded data. Dropping the listener is enough.
        if (!isDataInitialized) {
            SdkLogger.debug("", "VelocityNativeAd: destroyed before load completed")
            listener = null
            return
        }

        SdkLogger.debug("", "VelocityNativeAd: destroyed adId=${data.adId}")

        // Teardown order: the interaction handler, then the bound view (monitor, surface, render
        // listeners, binding), then render and telemetry state, then the tracker and OMID
        // sessions, with the listener last. isDestroyed stays true, so load and bindAdView reject
        // this instance from now on.
        handler?.unregister()
        handler = null
        currentAdView?.let { view ->
            view.stopImpressionMonitor()
            view.removePlayerSurface()
            view.clearEffectiveRender()
            // Disarm the view's render listeners - the ad is being torn down.
            view.effectiveRenderListener = null
            view.renderFailureListener = null
            // Release the binding too, so a destroyed ad can't keep claiming the view.
            view.releaseBinding(this@VelocityNativeAd)
        }
        currentAdView = null
        effectiveRender = null
        clearNativeRenderTelemetry()
        permanentRenderFailure = null
        effectiveAdType = null
        hasReportedViewCreated = false
        resetTracker()
        listener = null
    }

    /**
     * Clears per-render and measurement state while keeping the loaded data, the listener, the
     * interaction handler and effectiveAdType. Unlike destroy, it does not mark the ad destroyed.
     */
    internal fun resetForNewLoad() {
        resetTracker()
        effectiveRender = null
        clearNativeRenderTelemetry()
        permanentRenderFailure = null
        usesNativeVideoMeasurement = false
        hasPlayedEntryAnimation = false
        hasReportedViewCreated = false
    }

    /**
     * Heights this ad was loaded for. View-rendering ads use the request's
     * caller-specified heights; otherwise all heights are allowed.
     */
    internal val requestedHeights: List<VelocityNativeAdViewHeight>
        get() = (adRequest as? VelocityNativeAdViewRequest)?.adViewHeights
            ?: VelocityNativeAdViewHeight.entries

    /**
     * Binds an existing [VelocityNativeAdView] to this ad and instructs it to display it.
     *
     * When called off the main thread it posts itself to the main thread and returns immediately.
     *
     * @param velocityNativeAdView The view to bind an ad to.
     */
    fun bindAdView(velocityNativeAdView: VelocityNativeAdView) {
        // Posting keeps all view and surface work on the main thread; the caller returns before
        // the bind happens.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            MainThread.handler.post { bindAdView(velocityNativeAdView) }
            return
        }

        // Warn-and-return so a mis-ordered call never crashes the host.
        if (!isDataInitialized) {
            SdkLogger.warn("VelocityNativeAd", "bindAdView called before the ad has loaded — ignoring.", 34)
            return
        }
        if (isDestroyed) {
            SdkLogger.warn(
                "VelocityNativeAd",
                "bindAdView called after destroy() — ignoring.",
                164,
            )
            return
        }

        // Raw-data ads have no view configuration, so they cannot be bound.
        val viewRequest =
            adRequest as? VelocityNativeAdViewRequest ?: run {
                SdkLogger.warn(
                    "VelocityNativeAd",
                    "bindAdView: adRequest is not a VelocityNativeAdViewRequest — ignoring.",
                    33,
                )
                return
            }

        // Null when no listener is set; in that case a null tracker is handed to the host state
        // and the impression monitor.
        val tracker = getOrCreateTracker()

        val configuration = viewRequest.internalAdViewConfiguration
        SdkLogger.debug("VelocityNativeAd", "bindAdView: binding player view for adId=${data.adId}")

        // A direct bindAdView call defaults to the View container. createAdView and
        // createAdComposable set the type before they bind.
        if (effectiveAdType == null) {
            effectiveAdType = AdType.NativeAdView
        }
        // Report ViewCreated once per reusable ad object, even if the app rebinds it.
        if (!hasReportedViewCreated) {
            // The flag is set only inside this block. Without an adNetworkHandler nothing is
            // reported, and a later bind can still report. nativeRender is nulled so this event
            // carries no render telemetry.
            adNetworkHandler?.let { networkHandler ->
                hasReportedViewCreated = true
                val loadConfig =
                    networkHandler.loadConfig.copy(
                        adType = effectiveAdType ?: AdType.NativeAdView,
                        nativeRender = null,
                    )
                AdEventFactory.createEvent(EventType.ViewCreated, loadConfig, networkHandler.adapterName)
                    ?.let { EventReporter.report(it) }
            }
        }

        // Rebinding the same view skips the detach, so its surface stays in place.
        val previous = currentAdView?.takeIf { it !== velocityNativeAdView }
        // The old view stops measuring, gives up its player surface and binding, and clears its
        // render before the new view claims the ad.
        val detachedSurface = previous?.let { previousView ->
            previousView.stopImpressionMonitor()
            val surface = previousView.detachPlayerSurfaceForRebind()
            previousView.releaseBinding(this@VelocityNativeAd)
            previousView.clearEffectiveRender()
            surface
        }
        velocityNativeAdView.claimBinding(this@VelocityNativeAd)
        currentAdView = velocityNativeAdView

        // Reuse the detached player surface when both views belong to the same Activity;
        // otherwise release it.
        if (detachedSurface != null) {
            // Each context is unwrapped through ContextWrapper layers until an Activity or a
            // non-wrapper context is reached, and the two results are compared by identity.
            // Example: surface created in Activity A, new view in A behind a theme wrapper gives A
            // and A, so the surface is adopted. A new view in Activity B means the surface is
            // destroyed.
            var previousHost: Context = detachedSurface.context
            while (previousHost !is Activity && previousHost is ContextWrapper) {
                previousHost = previousHost.baseContext ?: break
            }
            var newHost: Context = velocityNativeAdView.context
            while (newHost !is Activity && newHost is ContextWrapper) {
                newHost = newHost.baseContext ?: break
            }
            if (previousHost === newHost) {
                velocityNativeAdView.adoptPlayerSurfaceAfterRebind(detachedSurface)
            } else {
                detachedSurface.destroy()
            }
        }

        // Captured here so the onReady callback can start the impression monitor with it later.
        val visibilityRatioProvider = ImpressionMonitor.VisibilityUtils.visibleRatio

        // Resolve the configured theme into the values handed to the player.
        val context = velocityNativeAdView.context
        // Collects the messages from the typography mapping and the corner-radius check; they are
        // logged below and passed into AppearanceConfig.
        val warnings = ArrayList<String>()
        val themeValues = LinkedHashMap<String, Any?>()
        val colorScheme = configuration.colorScheme
        val light = colorScheme.light
        val lightColors = LinkedHashMap<String, Any?>()
        // A colour map is added under "light" or "dark" only when StyleMapper put at least one
        // entry into it.
        StyleMapper.putColorHex(lightColors, "cardBackground", light.cardBackground.value)
        StyleMapper.putColorHex(lightColors, "cardBackgroundPressed", light.cardBackgroundPressed.value)
        StyleMapper.putColorHex(lightColors, "cardBorder", light.cardBorder.value)
        StyleMapper.putColorHex(lightColors, "titleColor", light.titleText.value)
        StyleMapper.putColorHex(lightColors, "descriptionColor", light.descriptionText.value)
        StyleMapper.putColorHex(lightColors, "ctaBackground", light.ctaBackground.value)
        StyleMapper.putColorHex(lightColors, "ctaBorder", light.ctaBorder.value)
        StyleMapper.putColorHex(lightColors, "ctaText", light.ctaText.value)
        if (lightColors.isNotEmpty()) {
            themeValues["light"] = lightColors
        }
        val dark = colorScheme.dark
        val darkColors = LinkedHashMap<String, Any?>()
        StyleMapper.putColorHex(darkColors, "cardBackground", dark.cardBackground.value)
        StyleMapper.putColorHex(darkColors, "cardBackgroundPressed", dark.cardBackgroundPressed.value)
        StyleMapper.putColorHex(darkColors, "cardBorder", dark.cardBorder.value)
        StyleMapper.putColorHex(darkColors, "titleColor", dark.titleText.value)
        StyleMapper.putColorHex(darkColors, "descriptionColor", dark.descriptionText.value)
        StyleMapper.putColorHex(darkColors, "ctaBackground", dark.ctaBackground.value)
        StyleMapper.putColorHex(darkColors, "ctaBorder", dark.ctaBorder.value)
        StyleMapper.putColorHex(darkColors, "ctaText", dark.ctaText.value)
        if (darkColors.isNotEmpty()) {
            themeValues["dark"] = darkColors
        }
        val typography = configuration.typography
        // Each text style map is added only when it is non-empty. StyleMapper appends any problems
        // it finds to warnings.
        val titleStyle = StyleMapper.textStyleToMap("title", typography.title, warnings)
        if (titleStyle.isNotEmpty()) {
            themeValues["title"] = titleStyle
        }
        val descriptionStyle = StyleMapper.textStyleToMap("description", typography.description, warnings)
        if (descriptionStyle.isNotEmpty()) {
            themeValues["description"] = descriptionStyle
        }
        val ctaStyle = StyleMapper.textStyleToMap("cta", typography.cta, warnings)
        if (ctaStyle.isNotEmpty()) {
            themeValues["cta"] = ctaStyle
        }
        // Example: 30 adds a warning and leaves cornerRadius unset, which later falls back to 16.
        // Both 0 and 24 are accepted.
        configuration.cornerRadiusDp?.let { radius ->
            if (radius in 0..24) {
                themeValues["cornerRadius"] = radius
            } else {
                warnings.add("cornerRadiusDp: must be 0–24, got $radius; ignored")
            }
        }
        // Configuration warnings are logged only once per configuration.
        if (warnings.isNotEmpty() && configuration.warningsLogged.compareAndSet(false, true)) {
            for (warning in warnings) {
                SdkLogger.warn("ThemeResolver", "native ad configuration: $warning", 156)
            }
        }
        // The mode name comes from StyleMapper using the view's context and the configured
        // darkMode, which is also kept as is next to it.
        val colorMode = StyleMapper.themeName(context, configuration.darkMode)
        val darkMode = configuration.darkMode
        // Falls back to 16 when the radius was not configured or was rejected above.
        val cornerRadius = themeValues["cornerRadius"] as? Int ?: 16
        // Holds sRGB ARGB ints for the placeholder. An appearance whose card background is
        // Color.Unspecified is left out.
        val cardBackgrounds =
            buildMap {
                val lightBackground = colorScheme.light.cardBackground
                if (lightBackground != Color.Unspecified) {
                    put("light", lightBackground.convert(ColorSpaces.Srgb).toArgb())
                }
                val darkBackground = colorScheme.dark.cardBackground
                if (darkBackground != Color.Unspecified) {
                    put("dark", darkBackground.convert(ColorSpaces.Srgb).toArgb())
                }
            }
        val resolvedTheme = AppearanceConfig(colorMode, themeValues, warnings, darkMode, cornerRadius, cardBackgrounds)

        val ext = nativeAdExtended
        val heights = requestedHeights
        // A surface that failed to be created once is never retried. Every later bind collapses
        // the view straight away.
        permanentRenderFailure?.let { failure ->
            velocityNativeAdView.stopImpressionMonitor()
            velocityNativeAdView.removePlayerSurface()
            velocityNativeAdView.collapseForRenderFailure(failure)
            return
        }
        // The height is applied before the surface exists, so the view reserves space early. The
        // last accepted render wins over the prediction.
        val layoutHeight =
            effectiveRender?.height
                ?: VelocityNativeAdViewHeight.predictedFor(requestedHeights)
        velocityNativeAdView.applyPredictedHeight(layoutHeight)
        // Native video measurement applies only to a video companion rendered as video.
        usesNativeVideoMeasurement = ext.video != null && effectiveRender?.media == "video"
        // The monitor is stopped here and restarted only through onReady, after the player shows
        // the ad.
        velocityNativeAdView.stopImpressionMonitor()
        // On failure the error is recorded as permanent, ShowFailed is reported unless the adapter
        // is named "mock", and the view is collapsed.
        val surface =
            try {
                velocityNativeAdView.getOrCreatePlayerSurface()
            } catch (e: Exception) {
                val message = "Player WebView could not be created: ${e.message}"
                SdkLogger.error(message = message, code = 163, throwable = e)
                val error = MeltaVanError(2015, message)
                permanentRenderFailure = error
                adNetworkHandler?.takeIf { it.adapterName != "mock" }?.let { networkHandler ->
                    EventReporter.report(
                        AdEventFactory.createShowFailed(networkHandler.loadConfig, networkHandler.adapterName, 2015, message),
                    )
                }
                velocityNativeAdView.removePlayerSurface()
                velocityNativeAdView.collapseForRenderFailure(error)
                return
            }
        // Show the loading placeholder until the player is ready.
        velocityNativeAdView.showPlaceholder(
            NativeAdPlaceholderStyle(
                resolvedTheme.enabled,
                resolvedTheme.margin.coerceIn(0, 24),
                resolvedTheme.cardBackgroundByAppearance,
            ),
        )
        val nativeModel = ext.playerNative
        // These callbacks are bound to this particular view. onReady starts measuring and
        // onRenderFailure collapses the view.
        val onEffectiveRender: (EffectiveRender) -> Unit = { render -> recordEffectiveRender(render) }
        val onReady: () -> Unit = {
            velocityNativeAdView.startImpressionMonitor(tracker, visibilityRatioProvider)
        }
        val onRenderFailure: (MeltaVanError) -> Unit = { error ->
            velocityNativeAdView.collapseForRenderFailure(error)
        }
        // A destroyed surface gets none of the host wiring below.
        if (surface.destroyed) return
        val previousModelId = surface.model?.adId
        // A matching ad id means the surface already holds this ad's model, so it is not staged
        // again.
        val sameModel = previousModelId == nativeModel.adId
        // The surface points back at the ad weakly, so it does not keep the ad alive.
        surface.adRef = WeakReference(this)
        surface.theme = resolvedTheme
        surface.requestedHeights = heights
        // The host records each accepted render on the ad itself; telemetry applies it to the view.
        surface.telemetry = AdCallbackLambda(this, ext, velocityNativeAdView)
        surface.onShown = onReady
        surface.onFatalFailure = onRenderFailure
        surface.hostState = HostState(tracker, velocityNativeAdView)
        // For the same model, the surface's last layout is replayed into recordEffectiveRender and
        // into telemetry so the new view gets its height. A paused surface that has not failed
        // restarts the monitor directly instead of waiting for onShown.
        if (sameModel) {
            surface.requestLayout()
            surface.layoutSpec?.let { onEffectiveRender(it); surface.telemetry?.invoke(it) }
            if (surface.paused && !surface.renderFailed) {
                onReady()
            }
            return
        }
        // True when the surface previously held a different model. bind uses it to choose between
        // a first bind and a rebind.
        val isRebind = previousModelId != null
        // Switching models clears the render telemetry and the surface flags, hides the surface
        // while keeping its layout space, and ends any previous video OMID session.
        clearNativeRenderTelemetry()
        surface.model = nativeModel
        surface.paused = false
        surface.renderFailed = false
        surface.layoutSpec = null
        surface.visibility = View.INVISIBLE
        surface.omidVideoSession?.finishSession()
        surface.omidVideoSession = null
        val videoCompanion = nativeAdExtended.video
        val networkHandler = adNetworkHandler
        // VAST tracking is set up only for an ad with a video companion and a known network
        // handler. It starts from the current nativeVideoVastFiredMask.
        surface.requestController =
            if (videoCompanion != null && networkHandler != null) {
                TrackingEvents(
                    videoCompanion.vastTrackers,
                    networkHandler.loadConfig,
                    networkHandler.adapterName,
                    nativeVideoVastFiredMask,
                )
            } else {
                null
            }
        // A video OMID session is created only while the companion's measurement state is still
        // NONE.
        if (videoCompanion != null && nativeVideoOmidSessionState == OmidSessionState.NONE) {
            surface.omidVideoSession = surface.omidVideoSessionFactory(surface.context.applicationContext, "0.12.0")
        }
        surface.requestLayout()
        // If the player has not shaken hands yet, the method ends here with the model staged on
        // the surface; the handshake binds it.
        if (surface.pendingBind) {
            // When pendingBind is set but pendingRebind is not, the render is failed with the
            // message below. When pendingBind is false, the method ends after requestLayout.
            if (surface.pendingRebind) {
                // A rebind sends nativeRebind, which resets the player's content.
                surface.bind(isRebind)
                return
            }
            surface.failRender("Player lacks the native capability", true)
        }
    }

    /**
     * Does nothing when there is no handler or it carries no render telemetry. Otherwise it swaps
     * in a copy with nativeRender set to null.
     */
    internal fun clearNativeRenderTelemetry() {
        val networkHandler = adNetworkHandler?.takeIf { it.loadConfig.nativeRender != null } ?: return
        adNetworkHandler =
            AdapterInfo(networkHandler.loadConfig.copy(nativeRender = null), networkHandler.adapterName)
    }

    /**
     * Renders this ad in Jetpack Compose. Requires a loaded ad created from a
     * [VelocityNativeAdViewRequest]; otherwise nothing is rendered.
     */
    @Composable
    fun createAdComposable() {
        // Both guards log and then return without emitting any composable, so nothing is rendered.
        if (!isDataInitialized) {
            SdkLogger.error(
                "VelocityNativeAd",
                "createAdComposable called before the ad has loaded. " +
                    "Call load and wait for onAdLoaded. Rendering nothing.",
                39,
            )
            return
        }
        if (adRequest !is VelocityNativeAdViewRequest) {
            SdkLogger.error(
                "VelocityNativeAd",
                "createAdComposable requires a VelocityNativeAdViewRequest. " +
                    "Use VelocityNativeAdViewRequest.Builder instead of " +
                    "VelocityNativeAdRequest.Builder. Rendering nothing.",
                40,
            )
            return
        }
        val context = LocalContext.current
        // Keyed on this ad, so the view is created and bound once and reused across
        // recompositions. effectiveAdType is set before bindAdView runs, so ViewCreated carries
        // NativeAdCompose. Example: an ad first shown through createAdView and then composed is
        // reported again.
        val velocityNativeAdView =
            remember<VelocityNativeAdView?>(this@VelocityNativeAd) {
                // Switching to the Compose container reports ViewCreated again.
                val composeType = AdType.NativeAdCompose
                val previousType = effectiveAdType
                if (previousType != null && previousType != composeType) {
                    hasReportedViewCreated = false
                }
                effectiveAdType = composeType
                VelocityNativeAdView
                    .create(context, getViewType())
                    .also { bindAdView(it) }
            } ?: return
        // The factory returns the remembered, already bound view.
        AndroidView(factory = { velocityNativeAdView })
    }

    /**
     * Gets the view type for the loaded ad, or [VIEW_TYPE_INVALID] if the ad has not loaded.
     */
    fun getViewType(): Int {
        // Returns VIEW_TYPE_INVALID before load, which the public view-creation paths never reach
        // because they check isDataInitialized first.
        if (!isDataInitialized) {
            SdkLogger.error(
                "VelocityNativeAd",
                "getViewType called before the ad has loaded. " +
                    "Call load and wait for onAdLoaded. Returning -1.",
                42,
            )
            return VIEW_TYPE_INVALID
        }
        // Uses the same height choice as bindAdView: the last accepted render, otherwise the
        // prediction from requestedHeights.
        val height = effectiveRender?.height
            ?: VelocityNativeAdViewHeight.predictedFor(requestedHeights)
        return VelocityNativeAdView.viewTypeFor(height)
    }

    /**
     * Creates an inflated View associated with this ad.
     *
     * @param context The context with which the view will be associated.
     */
    fun createAdView(context: Context): VelocityNativeAdView? {
        if (!isDataInitialized) {
            SdkLogger.warn(
                "VelocityNativeAd",
                "createAdView called before the ad has loaded. Returning null — " +
                    "call load and wait for onAdLoaded before rendering.",
                41,
            )
            return null
        }
        if (adRequest !is VelocityNativeAdViewRequest) {
            SdkLogger.error(
                "VelocityNativeAd",
                "createAdView requires a VelocityNativeAdViewRequest. " +
                    "Use VelocityNativeAdViewRequest.Builder instead of " +
                    "VelocityNativeAdRequest.Builder. Returning null.",
                58,
            )
            return null
        }
        // Switching to the View container reports ViewCreated again.
        val viewType = AdType.NativeAdView
        val previousType = effectiveAdType
        if (previousType != null && previousType != viewType) {
            hasReportedViewCreated = false
        }
        effectiveAdType = viewType
        // The view is created on the calling thread. When the caller is off the main thread,
        // bindAdView only posts itself, so the returned view may not be bound yet.
        return VelocityNativeAdView.create(context, getViewType()).also {
            bindAdView(it)
        }
    }

    /**
     * Registers an interaction handler for the ad view and its clickable views.
     * When called off the main thread it posts itself to the main thread.
     */
    fun registerViewForInteraction(
        adView: View,
        clickableViews: List<View>,
    ) {
        // Reposted to the main thread; when called from another thread, the handler is installed
        // after this call returns.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            MainThread.handler.post { registerViewForInteraction(adView, clickableViews) }
            return
        }

        if (!isDataInitialized) {
            SdkLogger.warn(
                message = "registerViewForInteraction called before ad data was loaded — tracking will be skipped.",
                code = 37,
            )
            return
        }

        // The tracker is null once the listener has been cleared, which destroy does.
        val tracker =
            getOrCreateTracker() ?: run {
                SdkLogger.warn(
                    message = "registerViewForInteraction called for adId=${data.adId} after destroy() — " +
                        "tracking will be skipped.",
                    code = 38,
                )
                return
            }

        // The previous handler is unregistered first, so only one set of views is tracked at a
        // time.
        handler?.unregister()
        handler = AdViewInteractionHandler(adView, clickableViews, tracker)
        // The event is reported only when a network handler is known.
        adNetworkHandler?.let { networkHandler ->
            EventReporter.report(
                AdEventFactory.createEvent(
                    EventType.RegisterForInteraction,
                    networkHandler.loadConfig,
                    networkHandler.adapterName,
                ),
            )
        }
        SdkLogger.debug("", "VelocityNativeAd: registered handler for adId=${data.adId}")
    }

    /**
     * Starts the native-display OMID measurement session for the attached view, or
     * points an already running session at a newly attached view.
     */
    internal fun attachOmidView(view: View) {
        // Display measurement is skipped when the ad is destroyed, not loaded, or measured as
        // native video.
        if (isDestroyed || !isDataInitialized || usesNativeVideoMeasurement) return
        val existing = omidSession
        // An existing session is pointed at a new view only when the view changed. A failed
        // registration is logged and the old view reference is kept.
        if (existing != null) {
            val adSession = existing.adSession ?: return
            if (existing.adViewRef?.get() !== view) {
                try {
                    adSession.registerAdView(view)
                    existing.adViewRef = WeakReference(view)
                } catch (e: Exception) {
                    SdkLogger.warn(
                        "OmidNativeDisplaySession",
                        "OMID native display registerAdView failed: ${e.message}",
                        122,
                    )
                }
            }
            return
        }
        // After any earlier real attempt, including a failed one, no new session is built until
        // resetTracker runs.
        if (omidStarted) return

        val verifications = nativeAdExtended.adVerifications
        // With no verifications there is no attempt. The state stays null and omidSessionState
        // reports NONE.
        if (verifications.isEmpty()) return
        omidStarted = true

        val applicationContext = view.context.applicationContext
        val session = omidSessionFactory?.invoke(applicationContext)
            ?: OmidNativeDisplaySession(applicationContext, "0.12.0")
        // A session that comes back from the factory already holding an adSession counts as
        // started without building one.
        var started = session.adSession != null
        if (!started) {
            // Resources, a partner and the measurement script are each required in turn. If any of
            // them is missing, started stays false and the state becomes FAILED.
            val resources = OmidVerificationHelper.createVerificationResources("OmidNativeDisplaySession", verifications)
            if (resources.isNotEmpty()) {
                val partner = OmidVerificationHelper.createPartner(session.context, session.partnerVersion, "OmidNativeDisplaySession")
                if (partner != null) {
                    val omidJs = OmidScriptLoader.loadScript(session.context)
                    if (omidJs == null) {
                        SdkLogger.warn(
                            "OmidNativeDisplaySession",
                            "omid.js unavailable — native OMID session skipped",
                            125,
                        )
                    } else {
                        var adSession: AdSession? = null
                        try {
                            // Create, register the view, start, then signal loaded(). adSession is
                            // assigned only after start, so the catch block finishes a session
                            // only when the failure happens after start.
                            val created =
                                AdSession.createAdSession(
                                    AdSessionConfiguration.createAdSessionConfiguration(
                                        CreativeType.NATIVE_DISPLAY,
                                        ImpressionType.BEGIN_TO_RENDER,
                                        Owner.NATIVE,
                                        Owner.NONE,
                                        false,
                                    ),
                                    AdSessionContext.createNativeAdSessionContext(partner, omidJs, resources, null, null),
                                )
                            val adEvents = AdEvents.createAdEvents(created)
                            created.registerAdView(view)
                            created.start()
                            adSession = created
                            adEvents.loaded()
                            session.adSession = created
                            session.adEvents = adEvents
                            session.adViewRef = WeakReference(view)
                            started = true
                        } catch (e: Exception) {
                            SdkLogger.warn(
                                "OmidNativeDisplaySession",
                                "OMID native display session create failed — measurement unavailable: ${e.message}",
                                121,
                            )
                            runCatching { adSession?.finish() }
                            session.adSession = null
                            session.adEvents = null
                        }
                    }
                }
            }
        }
        // In both outcomes the result is recorded. omidStarted is already true, so later calls use
        // the existing-session branch or return.
        if (started) {
            omidSession = session
            displayOmidSessionState = OmidSessionState.STARTED
        } else {
            displayOmidSessionState = OmidSessionState.FAILED
        }
    }

    /**
     * Fires the native-display OMID `impressionOccurred()` once for this ad's session.
     */
    internal fun fireOmidImpression() {
        // impressionFired is set only after the call succeeds, so a thrown failure leaves the next
        // call free to try again.
        val session = omidSession ?: return
        if (session.adSession == null || session.impressionFired) return
        try {
            session.adEvents?.impressionOccurred()
            session.impressionFired = true
        } catch (e: Exception) {
            SdkLogger.warn(
                "OmidNativeDisplaySession",
                "OMID native display impression failed: ${e.message}",
                123,
            )
        }
    }

    /**
     * Returns null before load or without a listener. Otherwise it reuses the cached tracker or
     * creates and caches one.
     */
    internal fun getOrCreateTracker(): AdInteractionTracker? {
        if (!isDataInitialized) return null
        val listener = listener ?: return null
        return tracker ?: AdInteractionTracker(this, listener).also { tracker = it }
    }

    /**
     * Stores the render and folds it into the telemetry of adNetworkHandler. Example:
     * fallbackReasons ["a", "b"] becomes "a,b"; an empty list becomes an empty string.
     */
    internal fun recordEffectiveRender(render: EffectiveRender) {
        effectiveRender = render
        val networkHandler = adNetworkHandler ?: return
        val telemetry =
            AdTrackingInfo(
                render.serverTemplateId,
                render.effectiveTemplateId,
                render.height.wireValue,
                render.fallbackReasons.joinToString(","),
            )
        adNetworkHandler =
            AdapterInfo(networkHandler.loadConfig.copy(nativeRender = telemetry), networkHandler.adapterName)
    }

    /**
     * Releases the per-ad interaction tracker and the OMID native-display session so
     * the next load starts fresh.
     */
    internal fun resetTracker() {
        // A parked fullscreen is closed when the active activity carries its context id. When no
        // activity is active but the same id is pending, it is marked released instead. If another
        // activity is active, nothing happens.
        tracker?.let { currentTracker ->
            currentTracker.parkedFullscreenId?.let { parkedId ->
                val activity = SponsoredAgentRegistry.activeActivity.get()?.get()
                if (activity != null) {
                    // A fullscreen is showing for this parked context: finish it.
                    if (activity.contextId == parkedId) activity.finish()
                } else if (SponsoredAgentRegistry.pendingContextId.get() == parkedId) {
                    SponsoredAgentRegistry.releasedContextId.set(parkedId)
                }
            }
            currentTracker.parkedFullscreenId = null
        }
        tracker = null
        // The session's fields are cleared before finish(), so the object holds no live session
        // even if finish throws. Final release runs 1000 ms later on the session's main handler.
        omidSession?.let { session ->
            val adSession = session.adSession
            if (adSession != null) {
                session.adSession = null
                session.adEvents = null
                session.adViewRef = null
                try {
                    adSession.finish()
                } catch (e: Exception) {
                    SdkLogger.warn(
                        "OmidNativeDisplaySession",
                        "OMID native display session finish failed: ${e.message}",
                        124,
                    )
                }
                session.mainHandler.postDelayed({ session.releaseAfterFinish() }, 1000L)
            }
        }
        // Clearing the latch and the states lets the next attachOmidView try again and makes
        // omidSessionState resolve from scratch.
        omidSession = null
        omidStarted = false
        displayOmidSessionState = null
        nativeVideoOmidSessionState = OmidSessionState.NONE
        nativeVideoVastFiredMask = 0
    }

    /**
     * Reads data only after a successful load, so logging an unloaded ad does not throw.
     */
    override fun toString(): String =
        if (isDataInitialized) {
            "VelocityNativeAd(adId=${data.adId}, adRequest=$adRequest)"
        } else {
            "VelocityNativeAd(adId=<not loaded>, adRequest=$adRequest)"
        }

    /**
     * Unregisters the interaction handler from the associated views.
     * Does not destroy the ad.
     */
    fun unregisterViewForInteraction() {
        // Reposted to the main thread. The event is reported only when a handler was actually
        // registered, and the ad itself stays usable.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            MainThread.handler.post { unregisterViewForInteraction() }
            return
        }

        if (!isDataInitialized) return

        if (handler != null) {
            adNetworkHandler?.let { networkHandler ->
                EventReporter.report(
                    AdEventFactory.createEvent(
                    EventType.UnregisterForInteraction,
                    networkHandler.loadConfig,
                    networkHandler.adapterName,
                ),
                )
            }
        }
        handler?.unregister()
        handler = null

        SdkLogger.debug("", "VelocityNativeAd: unregistered handler for adId=${data.adId}")
    }

    companion object {
        /**
         * Returned by getViewType while the ad has not loaded.
         */
        const val VIEW_TYPE_INVALID = -1
    }
}
