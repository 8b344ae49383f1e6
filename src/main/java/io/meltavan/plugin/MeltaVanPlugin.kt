/*
 * Connects a Flutter app to the native ad SDK. Calls arrive on the "velocity_ads" channel and are
 * dispatched by method name, each answered through its Result; SDK callbacks return to Dart as
 * calls on "velocity_ads/events", tagged with the caller's instanceId. Native, fullscreen and
 * banner ads each live in their own instanceId-keyed maps, while native views, banner views and
 * interaction overlays sit in Int-keyed maps handed to the platform-view factories, so Dart must
 * get an id from here before it can embed a view. onAttachedToEngine must run first because it
 * creates both channels and sets the context. Engine detachment empties every map, muting
 * listeners before destroying ads, and Activity changes re-base the context wrappers of live
 * banners.
 */
package io.meltavan.plugin

import android.app.Activity
import android.content.Context
import android.content.MutableContextWrapper
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.ContextThemeWrapper
import android.view.View

import androidx.annotation.Keep

import errors.AdDataUnavailableException

import androidx.compose.ui.graphics.Color as ComposeColor

import numbers.Rounding

import co.fentenor.geniechat.R

import com.newrelic.agent.android.instrumentation.LogInstrumentation

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import io.meltavan.sdk.MeltaVan
import io.meltavan.sdk.MeltaVanPluginBridge
import io.meltavan.sdk.ads.banner.VelocityBannerAdView
import io.meltavan.sdk.ads.nativead.VelocityNativeAdView
import io.meltavan.sdk.ads.nativead.VelocityNativeAdViewHeight
import io.meltavan.sdk.ads.theme.ad.AdColorScheme
import io.meltavan.sdk.ads.theme.ad.AdColors
import io.meltavan.sdk.ads.theme.ad.AdFontFamily
import io.meltavan.sdk.ads.theme.ad.AdTextStyle
import io.meltavan.sdk.ads.theme.ad.AdTypography
import io.meltavan.sdk.ads.theme.ad.config.AdViewConfiguration
import io.meltavan.sdk.listeners.MeltaVanInitListener
import io.meltavan.sdk.listeners.VelocityBannerAdListener
import io.meltavan.sdk.listeners.VelocityInterstitialAdListener
import io.meltavan.sdk.listeners.VelocityNativeAdListener
import io.meltavan.sdk.listeners.VelocityRewardedAdListener
import io.meltavan.sdk.models.NativeAd
import io.meltavan.sdk.models.MeltaVanError
import io.meltavan.sdk.models.MeltaVanInitRequest
import io.meltavan.sdk.models.VelocityBannerAd
import io.meltavan.sdk.models.VelocityBannerAdRequest
import io.meltavan.sdk.models.VelocityBannerAdSize
import io.meltavan.sdk.models.VelocityFullscreenAd
import io.meltavan.sdk.models.VelocityInterstitialAd
import io.meltavan.sdk.models.VelocityInterstitialAdRequest
import io.meltavan.sdk.models.VelocityNativeAd
import io.meltavan.sdk.models.VelocityNativeAdRequest
import io.meltavan.sdk.models.VelocityNativeAdViewRequest
import io.meltavan.sdk.models.VelocityRewardedAd
import io.meltavan.sdk.models.VelocityRewardedAdRequest

/**
 * One object fills all three Flutter plugin roles, so the maps below are shared by the engine
 * lifecycle, the Activity lifecycle and method-call dispatch; they are plain HashMaps used without
 * locking.
 */
@Keep
class MeltaVanPlugin : FlutterPlugin, MethodCallHandler, ActivityAware {
    /**
     * Assigned in onAttachedToEngine; reading either channel before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var channel: MethodChannel
    /**
     * Outgoing only: no handler is set on it, and every event sent through it carries an
     * instanceId so Dart can route it to the right ad.
     */
    private lateinit var eventsChannel: MethodChannel
    /**
     * Application context from the engine binding; null before attach and after detach, which is
     * the case the NO_CONTEXT errors test for.
     */
    private var context: Context? = null
    /**
     * Foreground Activity, or null between Activity detach and reattach; view creation prefers it
     * over context, and showing a fullscreen ad requires it.
     */
    private var activity: Activity? = null
    /**
     * Created lazily by runOnMainThread the first time it must post from another thread; engine
     * detach empties its queue and drops it.
     */
    private var mainHandler: Handler? = null
    /**
     * runOnMainThread checks this flag before posting and again when the posted block runs, so a
     * block queued just before detachment is skipped.
     */
    private var engineDetached = false

    /**
     * Native ads keyed by Dart instanceId; a later loadNativeAd with the same id reuses the entry,
     * so the request built on first load stays in force.
     */
    private val adInstances = HashMap<String, VelocityNativeAd>()
    /**
     * The native relay checks for an entry here before emitting click and impression events, so
     * removing the entry mutes that relay without calling the SDK.
     */
    private val adListeners = HashMap<String, VelocityNativeAdListener>()
    // Load results keyed by instanceId, completed when the ad finishes loading.
    private val pendingLoadResults = HashMap<String, Result>()
    // Store NativeAdView references for platform views (keyed by viewId)
    private val adViews = HashMap<Int, VelocityNativeAdView>()
    /**
     * Starts at 1 and is only incremented, so a native viewId is not reused within this plugin
     * instance, even after its view is removed.
     */
    private var nextViewId = 1
    // instanceId → viewId, so a view can be released when its ad unit is destroyed.
    private val instanceViewIds = HashMap<String, Int>()

    // instanceId → overlay ids registered for interaction.
    private val interactionOverlayRegistrations = HashMap<String, InteractionOverlayRegistration>()
    // Stores interaction-overlay View references for the platform view factory.
    private val interactionOverlayStore = HashMap<Int, View>()
    /**
     * Separate from nextViewId; overlay ids and native view ids can share numbers because they sit
     * in different maps behind different factories.
     */
    private var nextOverlayId = 1

    // Fullscreen Ads
    private val fullscreenAds = HashMap<String, VelocityFullscreenAd>()
    /**
     * One relay per instanceId, created on first load and reused on reloads, so silencing it on
     * destroy stops every later callback for that id.
     */
    private val fullscreenListeners = HashMap<String, FullscreenRelay>()

    // Banner Ads
    private val bannerAds = HashMap<String, VelocityBannerAd>()
    /**
     * Banner instanceId to the view id Dart uses to embed the banner_ad_view platform view.
     */
    private val bannerViewIds = HashMap<String, Int>()
    /**
     * Banner views keyed by the view id from bannerViewIds, passed to BannerAdViewFactory at
     * engine attach.
     */
    private val bannerViews = HashMap<Int, VelocityBannerAdView>()
    // One MutableContextWrapper per hosted banner so the view's base context can be
    // swapped on attach/detach without recreating the view.
    private val bannerContexts = HashMap<Int, MutableContextWrapper>()
    /**
     * Relays are kept so releaseBanner and engine detach can silence them before the ad is
     * destroyed.
     */
    private val bannerListeners = HashMap<String, BannerRelay>()
    /**
     * Only loadBannerAd's creation path increments this; a reload of an existing banner keeps its
     * id.
     */
    private var nextBannerViewId = 1

    /**
     * Sets up both channels and registers three platform-view factories, each given the map it
     * serves; views are added to those maps later by the create and load calls.
     */
    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel = MethodChannel(binding.binaryMessenger, "velocity_ads")
        channel.setMethodCallHandler(this)

        eventsChannel = MethodChannel(binding.binaryMessenger, "velocity_ads/events")
        // Re-enable main-thread delivery in case this plugin instance was detached before.
        engineDetached = false

        // An Application context, not an Activity; work that needs an Activity uses one when
        // attached and otherwise falls back to this or fails.
        context = binding.applicationContext

        // The view-type strings must match those the Dart side uses when it creates the platform
        // views.
        binding.platformViewRegistry.registerViewFactory(
            "velocity_ads/native_ad_view",
            NativeAdViewFactory(adViews)
        )

        binding.platformViewRegistry.registerViewFactory(
            "velocity_ads/interaction_overlay",
            OverlayViewFactory(interactionOverlayStore)
        )

        binding.platformViewRegistry.registerViewFactory(
            "velocity_ads/banner_ad_view",
            BannerAdViewFactory(bannerViews)
        )
    }

    /**
     * Tears down in a fixed order: stop incoming calls, mute native relays, answer pending loads,
     * then destroy ads. Each map is copied and cleared before destroy runs, so a callback fired
     * from inside destroy finds nothing: onAdLoaded finds no pending Result and click events find
     * no adListeners entry.
     */
    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel.setMethodCallHandler(null)
        // Detach the listeners first so SDK destroy can't fire back into a dead engine.
        adListeners.clear()
        // Every loadNativeAd still waiting on its Result is answered with AD_DESTROYED here, so
        // those Dart calls do not stay pending.
        for (result in pendingLoadResults.values) {
            result.error(
                "AD_DESTROYED",
                "Plugin detached from engine",
                null
            )
        }
        pendingLoadResults.clear()
        val adsToDestroy = adInstances.values.toList()
        adInstances.clear()
        for (ad in adsToDestroy) {
            // runCatching keeps one throwing destroy from stopping the loop and the rest of the
            // teardown.
            runCatching { ad.destroy() }
        }
        val viewsToDetach = adViews.values.toList()
        adViews.clear()
        for (view in viewsToDetach) {
            // Native views are only detached from their render callbacks here; no destroy call is
            // made on them.
            MeltaVanPluginBridge.setNativeEffectiveRenderListener(view, null)
            MeltaVanPluginBridge.setNativeRenderFailureListener(view, null)
        }
        // Stop main-thread delivery before dropping the channel reference.
        engineDetached = true
        // Drops any runOnMainThread blocks already queued; together with the flag above, no render
        // event reaches eventsChannel after this point.
        mainHandler?.removeCallbacksAndMessages(null)
        mainHandler = null
        instanceViewIds.clear()
        interactionOverlayRegistrations.clear()
        interactionOverlayStore.clear()

        // Detach listeners before SDK destroy callbacks can run into a dead engine/activity.
        for (relay in fullscreenListeners.values) relay.silence()
        fullscreenListeners.clear()
        val fullscreenToDestroy = fullscreenAds.values.toList()
        fullscreenAds.clear()
        for (ad in fullscreenToDestroy) {
            runCatching { ad.destroy() }
        }
        // Banners get the same silence-then-destroy order as fullscreen ads.
        for (relay in bannerListeners.values) relay.silence()
        bannerListeners.clear()
        val bannersToDestroy = bannerAds.values.toList()
        bannerAds.clear()
        for (banner in bannersToDestroy) {
            runCatching { banner.destroy() }
        }
        // Banner views and wrappers are only dropped from the maps; destroy is called on the ads
        // alone.
        bannerViewIds.clear()
        bannerViews.clear()
        bannerContexts.clear()

        // Cleared last, so every step above could still read activity and context.
        activity = null
        context = null
    }

    /**
     * Also moves every existing banner wrapper onto the new Activity, so banners created with only
     * the Application context now resolve against it.
     */
    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        activity = binding.activity
        // Re-base banner views onto the new Activity.
        rebaseBannerContexts(binding.activity)
    }

    override fun onDetachedFromActivityForConfigChanges() {
        activity = null
        // Fall back to the Application context while detached; the views stay alive.
        context?.let(::rebaseBannerContexts)
    }

    /**
     * Undoes onDetachedFromActivityForConfigChanges: the recreated Activity replaces the
     * Application context installed as the banner base.
     */
    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        activity = binding.activity
        rebaseBannerContexts(binding.activity)
    }

    /**
     * Re-bases onto the Application context; if the engine has already detached, context is null
     * and nothing is re-based.
     */
    override fun onDetachedFromActivity() {
        activity = null
        context?.let(::rebaseBannerContexts)
    }

    /**
     * showInterstitialAd and showRewardedAd both go to showFullscreenAd, which picks the show call
     * from the type of the stored ad, not from the method name. Unknown method names get
     * notImplemented.
     */
    override fun onMethodCall(call: MethodCall, result: Result) {
        when (call.method) {
            "initialize" -> initialize(call, result)
            "setUserId" -> setUserId(call, result)
            "loadNativeAd" -> loadNativeAd(call, result)
            "bindAdView" -> bindAdView(call, result)
            "destroyNativeAd" -> destroyNativeAd(call, result)
            "createNativeAdView" -> createNativeAdView(call, result)
            "registerViewForInteraction" -> registerViewForInteraction(call, result)
            "unregisterViewForInteraction" -> unregisterViewForInteraction(call, result)
            "loadBannerAd" -> loadBannerAd(call, result)
            "destroyBannerAd" -> destroyBannerAd(call, result)
            "loadInterstitialAd" -> loadInterstitialAd(call, result)
            "showInterstitialAd" -> showFullscreenAd(call, result)
            "destroyFullscreenAd" -> destroyFullscreenAd(call, result)
            "loadRewardedAd" -> loadRewardedAd(call, result)
            "showRewardedAd" -> showFullscreenAd(call, result)
            "isFullscreenAdReady" -> isFullscreenAdReady(call, result)
            "setConsent" -> setConsent(call, result)
            "setDoNotSell" -> setDoNotSell(call, result)
            "setPluginInfo" -> setPluginInfo(call, result)
            "isInitialized" -> result.success(MeltaVan.isInitialized())
            else -> result.notImplemented()
        }
    }

    /**
     * Answers later, from the SDK listener: success sends {success: true}, failure sends the SDK
     * message with its code as a string in details. An exception thrown synchronously by the
     * builder or initSDK uses the same error code but sends no details.
     */
    private fun initialize(call: MethodCall, result: Result) {
        val appKey = call.argument<String>("appKey")
        // An empty appKey is rejected just like null, before the context is checked.
        if (appKey.isNullOrEmpty()) {
            result.error("INVALID_ARGUMENT", "appKey is required", null)
            return
        }
        val context = context ?: run {
            result.error("NO_CONTEXT", "Context not available", null)
            return
        }
        try {
            val initRequest = MeltaVanInitRequest.Builder(appKey).build()
            MeltaVan.initSDK(context, initRequest, object : MeltaVanInitListener {
                override fun onInitSuccess() {
                    result.success(mapOf("success" to true))
                }

                override fun onInitFailure(error: MeltaVanError) {
                    result.error(
                        "INITIALIZATION_ERROR",
                        error.message,
                        error.code.toString()
                    )
                }
            })
        } catch (e: Exception) {
            result.error("INITIALIZATION_ERROR", e.message, null)
        }
    }

    /**
     * Passes userId through unchanged, null included, and answers null once the SDK call returns.
     */
    private fun setUserId(call: MethodCall, result: Result) {
        MeltaVan.setUserId(call.argument<String>("userId"))
        result.success(null)
    }

    /**
     * All or nothing: returns null if raw is not a list or if fromWireValue returns null for any
     * entry (a non-String entry reaches it as null); otherwise returns the heights in input order.
     * An empty list gives an empty list, not null. For a two-entry list whose second value is
     * unrecognised, it returns null at that entry, and loadNativeAd rejects the whole call.
     */
    private fun parseAdViewHeights(raw: Any?): List<VelocityNativeAdViewHeight>? {
        val list = raw as? List<*> ?: return null
        val heights = ArrayList<VelocityNativeAdViewHeight>(list.size)
        for (entry in list) {
            val height = VelocityNativeAdViewHeight.fromWireValue(entry as? String) ?: return null
            heights.add(height)
        }
        return heights
    }

    /**
     * The four optional context arguments pass through as they are, nulls included;
     * includePreliminaryText is applied only when Dart sent it, so otherwise the builder's default
     * stands.
     */
    private fun buildNativeAdRequest(call: MethodCall, adUnitId: String): VelocityNativeAdRequest {
        val builder = VelocityNativeAdRequest.Builder(adUnitId)
            .withPrompt(call.argument("prompt"))
            .withAIResponse(call.argument("aiResponse"))
            .withConversationHistory(call.argument("conversationHistory"))
            .withAdditionalContext(call.argument("additionalContext"))
        call.argument<Boolean>("includePreliminaryText")?.let {
            builder.includePreliminaryText(it)
        }
        return builder.build()
    }

    /**
     * Takes the same arguments as buildNativeAdRequest plus heights and configuration; a new
     * request argument has to be added to both builders to reach both request kinds.
     */
    private fun buildNativeAdViewRequest(
        call: MethodCall,
        adUnitId: String,
        heights: List<VelocityNativeAdViewHeight>,
        configuration: AdViewConfiguration
    ): VelocityNativeAdViewRequest {
        val builder = VelocityNativeAdViewRequest.Builder(adUnitId, heights)
            .withPrompt(call.argument("prompt"))
            .withAIResponse(call.argument("aiResponse"))
            .withConversationHistory(call.argument("conversationHistory"))
            .withAdditionalContext(call.argument("additionalContext"))
            .withAdViewConfiguration(configuration)
        call.argument<Boolean>("includePreliminaryText")?.let {
            builder.includePreliminaryText(it)
        }
        return builder.build()
    }

    // --- Native ad loading ---

    private fun loadNativeAd(call: MethodCall, result: Result) {
        // Unlike most calls here, this Result is answered later by the relay's onAdLoaded or
        // onAdFailedToLoad, not before the method returns.
        val instanceId = call.argument<String>("instanceId")
        if (instanceId == null) {
            result.error("INVALID_ARGUMENT", "instanceId is required", null)
            return
        }

        // An existing instance is reused, and its adUnitId, heights and configuration arguments
        // are ignored; a request is built only the first time this id is seen.
        val velocityNativeAd = adInstances[instanceId] ?: run {
            val adUnitId = call.argument<String>("adUnitId")
            if (adUnitId.isNullOrEmpty()) {
                result.error("INVALID_ARGUMENT", "adUnitId is required", null)
                return
            }
            // Whether adViewHeights is present decides the request kind: with heights the ad can
            // later be bound to a view, and without them bindAdView rejects it with
            // VIEW_BIND_FAILED.
            val rawHeights = call.argument<Any>("adViewHeights")
            val created = if (rawHeights != null) {
                val heights = parseAdViewHeights(rawHeights)
                if (heights == null) {
                    result.error(
                        "INVALID_ARGUMENT",
                        "adViewHeights contains a value this SDK does not support: $rawHeights",
                        null
                    )
                    return
                }
                // A missing or non-map adViewConfiguration falls back to a default
                // AdViewConfiguration().
                val configMap = call.argument<Map<String, Any?>>("adViewConfiguration")
                val configuration = configMap?.let(::deserializeAdViewConfiguration)
                    ?: AdViewConfiguration()
                VelocityNativeAd(buildNativeAdViewRequest(call, adUnitId, heights, configuration))
            } else {
                VelocityNativeAd(buildNativeAdRequest(call, adUnitId))
            }
            adInstances[instanceId] = created
            created
        }

        // Stored before load starts so the relay can find it; the relay removes it to answer.
        pendingLoadResults[instanceId] = result
        // Taking the Result out of pendingLoadResults means onAdLoaded and onAdFailedToLoad answer
        // each stored Result at most once, and do nothing after destroyNativeAd or engine detach
        // has answered it.
        val relay = object : VelocityNativeAdListener {
            override fun onAdLoaded(ad: VelocityNativeAd) {
                val pending = pendingLoadResults.remove(instanceId) ?: return
                val data = adDataMap(ad)
                // Loaded without readable data counts as a failure: the ad is removed and
                // destroyed, so the next loadNativeAd with this id builds a new ad from the call's
                // arguments.
                if (data == null) {
                    adListeners.remove(instanceId)
                    adInstances.remove(instanceId)?.let { runCatching { it.destroy() } }
                    pending.error(
                        "AD_LOAD_ERROR",
                        "Ad loaded but data is not available",
                        null
                    )
                } else {
                    pending.success(data)
                }
            }

            override fun onAdFailedToLoad(ad: VelocityNativeAd, error: MeltaVanError) {
                val pending = pendingLoadResults.remove(instanceId) ?: return
                // On failure the ad stays in adInstances, so a retry with this id reuses it, while
                // click and impression events stay muted until a new load installs a relay again.
                adListeners.remove(instanceId)
                pending.error(
                    "AD_LOAD_ERROR",
                    error.message,
                    error.code.toString()
                )
            }

            override fun onAdClicked(ad: VelocityNativeAd) {
                // Events go out only while this id has an adListeners entry; destroyNativeAd, a
                // failed load and engine detach remove it.
                if (!adListeners.containsKey(instanceId)) return
                eventsChannel.invokeMethod(
                    "onAdClicked",
                    mapOf("instanceId" to instanceId)
                )
            }

            override fun onAdImpression(ad: VelocityNativeAd) {
                if (!adListeners.containsKey(instanceId)) return
                eventsChannel.invokeMethod(
                    "onAdImpression",
                    mapOf("instanceId" to instanceId)
                )
            }
        }
        // Registered before load, so the entry already exists whenever the relay checks it.
        adListeners[instanceId] = relay
        velocityNativeAd.load(relay)
    }

    /**
     * Attaches a loaded view-request ad to a view created earlier. The bookkeeping in
     * instanceViewIds keeps the link one-to-one: a view belongs to at most one instance, and an
     * instance to at most one view.
     */
    private fun bindAdView(call: MethodCall, result: Result) {
        val instanceId = call.argument<String>("instanceId")
        if (instanceId == null) {
            result.error("INVALID_ARGUMENT", "instanceId is required", null)
            return
        }
        val viewId = call.argument<Int>("viewId")
        if (viewId == null) {
            result.error("INVALID_ARGUMENT", "viewId is required", null)
            return
        }

        val velocityNativeAd = adInstances[instanceId]
        if (velocityNativeAd == null) {
            result.error("AD_NOT_FOUND", "No ad found for instanceId: $instanceId", null)
            return
        }
        val adView = adViews[viewId]
        if (adView == null) {
            result.error("VIEW_NOT_FOUND", "No view found for viewId: $viewId", null)
            return
        }

        // Binding requires an ad that has loaded data and was requested with view heights.
        if (velocityNativeAd.adRequest !is VelocityNativeAdViewRequest || !hasLoadedData(velocityNativeAd)) {
            result.error(
                "VIEW_BIND_FAILED",
                "bindAdView failed: the ad is not loaded, was destroyed, or was not loaded with a " +
                "view request (instanceId: $instanceId)",
                null
            )
            return
        }

        // Another instance currently bound to this view, if any; it loses the view on success.
        val previousInstanceForView = instanceViewIds.entries.firstOrNull {
            it.key != instanceId && it.value == viewId
        }?.key
        // The render listeners are switched to this instance before binding, so render events
        // raised during the bind carry the new instanceId; the catch block below restores them if
        // binding throws.
        installEffectiveRenderListener(adView, instanceId)
        try {
            velocityNativeAd.bindAdView(adView)
        } catch (e: Exception) {
            // Restore the listeners for whichever instance is still bound to this view.
            val restoreInstance = previousInstanceForView
                ?: instanceViewIds.entries.firstOrNull { it.value == viewId }?.key
            if (restoreInstance != null) {
                installEffectiveRenderListener(adView, restoreInstance)
            } else {
                MeltaVanPluginBridge.setNativeEffectiveRenderListener(adView, null)
                MeltaVanPluginBridge.setNativeRenderFailureListener(adView, null)
            }
            result.error(
                "VIEW_BIND_FAILED",
                "bindAdView failed: ${e.message}",
                null
            )
            return
        }
        // The displaced instance loses its view entry but keeps its ad in adInstances.
        previousInstanceForView?.let { instanceViewIds.remove(it) }
        // Release the view this instance previously bound to (if any) before replacing
        // it, so switching viewId doesn't leave the old view registered.
        instanceViewIds.put(instanceId, viewId)?.let { previousViewId ->
            if (previousViewId != viewId) adViews.remove(previousViewId)?.let { previousView ->
                MeltaVanPluginBridge.setNativeEffectiveRenderListener(previousView, null)
                MeltaVanPluginBridge.setNativeRenderFailureListener(previousView, null)
            }
        }
        // Same map shape as createNativeAdView, including any render size the view already
        // reports.
        result.success(adViewResult(viewId, adView))
    }

    /**
     * A null or unknown instanceId just succeeds. The order is: mute the relay, answer any pending
     * load with AD_DESTROYED, destroy the ad, then release its view and overlays.
     */
    private fun destroyNativeAd(call: MethodCall, result: Result) {
        val instanceId = call.argument<String>("instanceId")
        if (instanceId == null) {
            result.success(null)
            return
        }
        adListeners.remove(instanceId)
        pendingLoadResults.remove(instanceId)?.error(
            "AD_DESTROYED",
            "Ad was destroyed before it finished loading",
            null
        )
        adInstances.remove(instanceId)?.let { runCatching { it.destroy() } }
        // Clearing the instanceViewIds entry means a later createNativeAdView for a reused id
        // creates a fresh view instead of returning this one.
        instanceViewIds.remove(instanceId)?.let { boundViewId ->
            adViews.remove(boundViewId)?.let { boundView ->
                MeltaVanPluginBridge.setNativeEffectiveRenderListener(boundView, null)
                MeltaVanPluginBridge.setNativeRenderFailureListener(boundView, null)
            }
        }
        // Release the bound overlay View references after the ad's views are released.
        interactionOverlayRegistrations.remove(instanceId)?.let { registration ->
            (listOf(registration.visibilityOverlayId) + registration.clickOverlayIds).forEach {
                interactionOverlayStore.remove(it)
            }
        }
        result.success(null)
    }

    // --- Native ad view creation ---

    private fun createNativeAdView(call: MethodCall, result: Result) {
        // Returns the existing view while both its instanceViewIds and adViews entries remain, so
        // repeated calls get the same viewId; otherwise it creates a new view.
        val instanceId = call.argument<String>("instanceId")
        if (instanceId == null) {
            result.error("INVALID_ARGUMENT", "instanceId is required", null)
            return
        }
        val velocityNativeAd = adInstances[instanceId]
        if (velocityNativeAd == null) {
            result.error("AD_NOT_FOUND", "No ad found for instanceId: $instanceId", null)
            return
        }

        val alreadyCreatedViewId = instanceViewIds[instanceId]
        val alreadyCreatedAdView = alreadyCreatedViewId?.let { adViews[it] }
        if (alreadyCreatedViewId != null && alreadyCreatedAdView != null) {
            result.success(adViewResult(alreadyCreatedViewId, alreadyCreatedAdView))
            return
        }

        // Prefers the Activity as the view's base; the Application context is used only when no
        // Activity is attached.
        val ctx = activity ?: context ?: run {
            result.error("NO_CONTEXT", "Context not available", null)
            return
        }

        val adView = try {
            // The ContextThemeWrapper applies the MaterialComponents DayNight theme to the view
            // whichever base context was chosen.
            velocityNativeAd.createAdView(ContextThemeWrapper(ctx, R.style.Theme_MaterialComponents_DayNight))
        } catch (e: Exception) {
            result.error("VIEW_CREATION_FAILED", "createAdView failed: ${e.message}", null)
            return
        }
        if (adView == null) {
            result.error("VIEW_CREATION_FAILED", "createAdView() returned null for instanceId: $instanceId", null)
            return
        }

        // createNativeAdView is the only code that increments this counter, so the third view
        // created by this plugin instance gets id 3.
        val viewId = nextViewId++
        adViews[viewId] = adView
        instanceViewIds[instanceId] = viewId
        // Listeners are attached right away, so render events carry this instanceId even before
        // any bindAdView call.
        installEffectiveRenderListener(adView, instanceId)

        result.success(adViewResult(viewId, adView))
    }

    // --- Interaction Overlay Support ---

    private fun makeInteractionOverlay(ctx: Context, clickable: Boolean): Pair<Int, View> {
        // Creates a transparent View, stores it under the next overlay id for OverlayViewFactory,
        // and returns both; clickable decides whether the View takes click events.
        val view = View(ctx).apply {
            setBackgroundColor(Color.TRANSPARENT)
            isClickable = clickable
        }
        val id = nextOverlayId++
        interactionOverlayStore[id] = view
        return Pair(id, view)
    }

    /**
     * Creates one visibility overlay plus zero to sixteen click overlays and passes the Views to
     * the ad; Dart gets their ids back so it can embed each one as a platform view.
     */
    private fun registerViewForInteraction(call: MethodCall, result: Result) {
        val instanceId = call.argument<String>("instanceId")
        if (instanceId == null) {
            result.error("INVALID_ARGUMENT", "instanceId is required", null)
            return
        }
        val ad = adInstances[instanceId]
        if (ad == null) {
            result.error("AD_NOT_FOUND", "No ad found for instanceId: $instanceId", null)
            return
        }
        // Overlays live on the Activity when one is attached: a sponsored-agent click starts its screen from there.
        val ctx = activity ?: context ?: run {
            result.error("NO_CONTEXT", "Context not available", null)
            return
        }
        // A second registration is refused instead of replacing the first, because replacing it
        // would leave the earlier overlay ids in interactionOverlayStore with no registration
        // pointing to them.
        if (interactionOverlayRegistrations.containsKey(instanceId)) {
            result.error(
                "ALREADY_REGISTERED",
                "registerViewForInteraction already called for instanceId: $instanceId. " +
                    "Call unregisterViewForInteraction first.",
                null
            )
            return
        }

        // The number of click-zone overlays is clamped to 0..16.
        val requestedCount = (call.argument<Int>("clickableViewCount") ?: 0).coerceIn(0, 16)
        // With no click zones, the visibility overlay is clickable and is also passed as the only
        // click view; with click zones, it only tracks visibility.
        val (visibilityId, visibilityView) = makeInteractionOverlay(ctx, clickable = requestedCount == 0)
        val clickEntries = (0 until requestedCount).map { makeInteractionOverlay(ctx, clickable = true) }
        interactionOverlayRegistrations[instanceId] = InteractionOverlayRegistration(
            visibilityId,
            clickEntries.map { it.first }
        )

        ad.registerViewForInteraction(
            visibilityView,
            if (clickEntries.isEmpty()) listOf(visibilityView) else clickEntries.map { it.second }
        )
        result.success(
            mapOf(
                "visibilityOverlayId" to visibilityId,
                "clickOverlayIds" to clickEntries.map { it.first }
            )
        )
    }

    /**
     * Answers true even when the id has no ad or no registration; any registered overlay Views are
     * removed from the store.
     */
    private fun unregisterViewForInteraction(call: MethodCall, result: Result) {
        val instanceId = call.argument<String>("instanceId")
        if (instanceId == null) {
            result.error("INVALID_ARGUMENT", "instanceId is required", null)
            return
        }
        adInstances[instanceId]?.unregisterViewForInteraction()
        interactionOverlayRegistrations.remove(instanceId)?.let { registration ->
            (listOf(registration.visibilityOverlayId) + registration.clickOverlayIds).forEach {
                interactionOverlayStore.remove(it)
            }
        }
        result.success(true)
    }

    /**
     * Runs block at once on the main thread, and otherwise posts it to a main-looper Handler
     * created on first use, because Flutter channel calls must be made on the platform thread.
     * engineDetached is checked before posting and again when the block runs, since detach can
     * happen in between.
     */
    private fun runOnMainThread(block: () -> Unit) {
        if (engineDetached) return // the engine is gone; don't touch a dead channel
        if (Looper.myLooper() == Looper.getMainLooper()) {
            block()
        } else {
            (mainHandler ?: Handler(Looper.getMainLooper()).also { mainHandler = it }).post {
                if (!engineDetached) block()
            }
        }
    }

    private fun hasLoadedData(velocityNativeAd: VelocityNativeAd): Boolean =
        loadedData(velocityNativeAd) != null

    /**
     * Turns AdDataUnavailableException from the data getter into null; any other exception still
     * reaches the caller.
     */
    private fun loadedData(velocityNativeAd: VelocityNativeAd): NativeAd? =
        try {
            velocityNativeAd.data
        } catch (_: AdDataUnavailableException) {
            null
        }

    /**
     * predictedHeight prefers the effective render height and otherwise maps the view's layout
     * height to a height class: a height of 300 px at density 2.0 gives 150.0 dp, which is rounded
     * and passed to fromHeightDp. renderFailed is true only when the layout height is exactly 0; a
     * negative MATCH_PARENT or WRAP_CONTENT value, or no LayoutParams, leaves it false and the dp
     * height null.
     */
    private fun adViewResult(viewId: Int, adView: VelocityNativeAdView): Map<String, Any?> {
        val density = adView.resources.displayMetrics.density
        val height = adView.layoutParams?.height
        val hostHeightDp = if (height != null && height > 0) Rounding.roundFloatToInt(height / density) else null
        val effectiveRender = MeltaVanPluginBridge.nativeEffectiveRender(adView)
        return mapOf(
            "viewId" to viewId,
            "predictedHeight" to (effectiveRender?.height ?: hostHeightDp?.let {
                VelocityNativeAdViewHeight.fromHeightDp(it)
            })?.wireValue,
            "effectiveHeight" to effectiveRender?.height?.wireValue,
            "effectiveMedia" to effectiveRender?.media,
            "renderFailed" to (height == 0)
        )
    }

    /**
     * Replaces both render listeners on the view with ones tagged with this instanceId. The
     * payload is built in the callback, and sending goes through runOnMainThread, so off-thread
     * callbacks are posted and those after engine detach are dropped.
     */
    private fun installEffectiveRenderListener(adView: VelocityNativeAdView, instanceId: String) {
        MeltaVanPluginBridge.setNativeEffectiveRenderListener(adView) { render ->
            val data = mapOf(
                "instanceId" to instanceId,
                "effectiveHeight" to render.height.wireValue,
                "media" to render.media
            )
            runOnMainThread {
                eventsChannel.invokeMethod("onEffectiveRender", data)
            }
        }
        MeltaVanPluginBridge.setNativeRenderFailureListener(adView) { _ ->
            runOnMainThread {
                eventsChannel.invokeMethod("onRenderFailed", mapOf("instanceId" to instanceId))
            }
        }
    }

    /**
     * Returns null when the ad has no readable data, which onAdLoaded turns into AD_LOAD_ERROR;
     * otherwise returns a flat map sent to Dart as is, so every value must be a type the channel's
     * codec can encode.
     */
    private fun adDataMap(velocityNativeAd: VelocityNativeAd): Map<String, Any?>? {
        val ad = loadedData(velocityNativeAd) ?: return null
        return mapOf(
            "adId" to ad.adId,
            "advertiserName" to ad.advertiserName,
            "description" to ad.description,
            "badgeLabel" to ad.badgeLabel,
            "preliminaryText" to ad.preliminaryText,
            "title" to ad.title,
            "callToAction" to ad.callToAction,
            "advertiserIconUrl" to ad.advertiserIconUrl,
            "imagesByAspectRatio" to ad.imagesByAspectRatio,
            "clickUrl" to ad.clickUrl,
            "impressionUrl" to ad.impressionUrl
        )
    }

    // --- Fullscreen Ads (Interstitial + Rewarded) ---

    private fun loadInterstitialAd(call: MethodCall, result: Result) {
        // Supplies only the ad factory; id lookup, reuse and error reporting are handled in
        // loadFullscreenAd.
        loadFullscreenAd(call, result) { adUnitId, additionalContext ->
            VelocityInterstitialAd(
                VelocityInterstitialAdRequest.Builder(adUnitId)
                    .withAdditionalContext(additionalContext)
                    .build()
            )
        }
    }

    private fun loadRewardedAd(call: MethodCall, result: Result) {
        loadFullscreenAd(call, result) { adUnitId, additionalContext ->
            VelocityRewardedAd(
                VelocityRewardedAdRequest.Builder(adUnitId)
                    .withAdditionalContext(additionalContext)
                    .build()
            )
        }
    }

    /**
     * Resolves or creates the keyed fullscreen ad and begins a load; a failure to start the load
     * destroys the ad and is reported through [result].
     */
    private fun loadFullscreenAd(
        call: MethodCall,
        result: Result,
        buildAd: (adUnitId: String, additionalContext: String?) -> VelocityFullscreenAd
    ) {
        // Unlike loadNativeAd, this answers success as soon as the load starts; the outcome
        // arrives later as onAdLoaded or onAdFailedToLoad on the events channel.
        val instanceId =
            call.argument<String>("instanceId")
        if (instanceId == null) {
            result.error("INVALID_ARGUMENT", "instanceId is required", null)
            return
        }
        // An existing ad for this id is loaded again, and adUnitId and additionalContext are then
        // ignored.
        val ad = fullscreenAds[instanceId] ?: run {
            val adUnitId = call.argument<String>("adUnitId")
            if (adUnitId.isNullOrEmpty()) {
                result.error("INVALID_ARGUMENT", "adUnitId is required", "2011")
                return
            }
            val created = try {
                buildAd(adUnitId, call.argument("additionalContext"))
            } catch (e: Exception) {
                result.error("LOAD_FAILED", e.message, "2007")
                return
            }
            fullscreenAds[instanceId] = created
            created
        }

        // getOrPut keeps one relay per id across reloads, so a silenced relay stays silenced until
        // it is removed from the map.
        val relay = fullscreenListeners.getOrPut(instanceId) { FullscreenRelay(instanceId) }
        try {
            // Each subclass has its own load taking its own listener type; FullscreenRelay
            // implements both interfaces, so one relay serves either branch.
            when (ad) {
                is VelocityInterstitialAd -> ad.load(relay)
                is VelocityRewardedAd -> ad.load(relay)
            }
        } catch (e: Exception) {
            // A load that throws leaves nothing behind: the relay is muted and removed, and the ad
            // is destroyed, so a retry builds a new ad.
            fullscreenListeners.remove(instanceId)?.silence()
            fullscreenAds.remove(instanceId)?.let { runCatching { it.destroy() } }
            result.error("LOAD_FAILED", e.message, "2007")
            return
        }
        result.success(null)
    }

    /**
     * Answers success once show returns; shown, dismissed, impression and reward events arrive
     * later through the relay.
     */
    private fun showFullscreenAd(call: MethodCall, result: Result) {
        val instanceId =
            call.argument<String>("instanceId")
        if (instanceId == null) {
            result.error("INVALID_ARGUMENT", "instanceId is required", null)
            return
        }
        val ad = fullscreenAds[instanceId] ?: run {
            result.error("AD_NOT_FOUND", "No fullscreen ad loaded for instanceId: $instanceId", "2007")
            return
        }
        // The fullscreen ad is presented from the foreground Activity (not the Application context).
        val hostActivity = activity ?: run {
            result.error("NO_ACTIVITY", "No foreground Activity is attached to present the ad", "2007")
            return
        }
        try {
            when (ad) {
                is VelocityInterstitialAd -> ad.show(hostActivity)
                is VelocityRewardedAd -> ad.show(hostActivity)
            }
        } catch (e: Exception) {
            result.error("SHOW_FAILED", e.message, "2007")
            return
        }
        result.success(null)
    }

    /**
     * A null id and an unknown id both answer false instead of an error.
     */
    private fun isFullscreenAdReady(call: MethodCall, result: Result) {
        val instanceId =
            call.argument<String>("instanceId")
        val ready = instanceId?.let { fullscreenAds[it]?.isReady() } ?: false
        result.success(ready)
    }

    /**
     * Like destroyNativeAd, a null or unknown id just succeeds; the relay is silenced first so
     * callbacks raised by destroy don't reach Dart.
     */
    private fun destroyFullscreenAd(call: MethodCall, result: Result) {
        val instanceId =
            call.argument<String>("instanceId")
        if (instanceId == null) {
            result.success(null)
            return
        }
        fullscreenListeners.remove(instanceId)?.silence()
        fullscreenAds.remove(instanceId)?.let { runCatching { it.destroy() } }
        result.success(null)
    }

    /** Forwards fullscreen ad callbacks for one instance to the events channel. */
    inner class FullscreenRelay(
        private val instanceId: String
    ) : VelocityInterstitialAdListener, VelocityRewardedAdListener {
        // Set during destroy so SDK destroy callbacks can't fire into a dead engine.
        private var silenced = false

        /**
         * Drops every event once silenced; args default to just the instanceId, and only the two
         * failure events add code and message.
         */
        private fun emit(
            method: String,
            args: Map<String, Any?> = mapOf("instanceId" to instanceId)
        ) {
            if (silenced) return
            eventsChannel.invokeMethod(method, args)
        }

        override fun onAdClicked(ad: VelocityFullscreenAd) = emit(
            "onAdClicked"
        )

        override fun onAdDismissed(ad: VelocityFullscreenAd) = emit(
            "onAdDismissed"
        )

        override fun onAdFailedToLoad(ad: VelocityFullscreenAd, error: MeltaVanError) = emit(
            "onAdFailedToLoad",
            errorArgs(instanceId, error)
        )

        override fun onAdFailedToShow(ad: VelocityFullscreenAd, error: MeltaVanError) = emit(
            "onAdFailedToShow",
            errorArgs(instanceId, error)
        )

        override fun onAdImpression(ad: VelocityFullscreenAd) = emit(
            "onAdImpression"
        )

        override fun onAdLoaded(ad: VelocityFullscreenAd) = emit(
            "onAdLoaded"
        )

        override fun onAdShown(ad: VelocityFullscreenAd) = emit(
            "onAdShown"
        )

        /**
         * Reward and dismissal are separate events, so Dart gets two calls in whatever order the
         * SDK makes them.
         */
        override fun onUserRewarded(ad: VelocityFullscreenAd) = emit(
            "onUserRewarded"
        )

        /** Detach so destroy-triggered SDK callbacks can't reach a dead engine. */
        fun silence() {
            // There is no way to undo this; a fresh relay is made only after the old one is
            // removed from fullscreenListeners by destroy or a failed load.
            silenced = true
        }
    }

    // --- Consent, Do Not Sell & Plugin Info ---

    private fun setConsent(call: MethodCall, result: Result) {
        // A missing flag is sent to the SDK as false.
        MeltaVan.setConsent(call.argument<Boolean>("flag") ?: false)
        result.success(null)
    }

    /**
     * Same rule as setConsent: a missing flag becomes false.
     */
    private fun setDoNotSell(call: MethodCall, result: Result) {
        MeltaVan.setDoNotSell(call.argument<Boolean>("flag") ?: false)
        result.success(null)
    }

    /**
     * Both values are required; on success this answers true, not null.
     */
    private fun setPluginInfo(call: MethodCall, result: Result) {
        val pluginType = call.argument<String>("pluginType")
        val pluginVersion = call.argument<String>("pluginVersion")
        if (pluginType == null || pluginVersion == null) {
            result.error("INVALID_ARGUMENT", "Both pluginType and pluginVersion are required", null)
            return
        }
        MeltaVanPluginBridge.setPluginInfo(pluginType, pluginVersion)
        result.success(true)
    }

    // --- Banner Ads ---

    private fun loadBannerAd(call: MethodCall, result: Result) {
        // Two paths: when all four entries (ad, view id, view, relay) exist for this id, the same
        // ad loads into the same view and the existing viewId is returned; otherwise a new ad,
        // view, wrapper and relay are made under a fresh viewId.
        val instanceId =
            call.argument<String>("instanceId")
        if (instanceId == null) {
            result.error("INVALID_ARGUMENT", "instanceId is required", null)
            return
        }
        val ad = bannerAds[instanceId]
        val viewId = bannerViewIds[instanceId]
        val view = viewId?.let { bannerViews[it] }
        val relay = bannerListeners[instanceId]
        if (ad != null && viewId != null && view != null && relay != null) {
            try {
                ad.load(view, relay)
            } catch (e: Exception) {
                // A reload that throws releases the whole banner, so the next call for this id
                // goes down the creation path.
                releaseBanner(instanceId)
                result.error("LOAD_FAILED", e.message, "2007")
                return
            }
            result.success(viewId)
            return
        }

        val adUnitId = call.argument<String>("adUnitId")
        if (adUnitId.isNullOrEmpty()) {
            result.error("INVALID_ARGUMENT", "adUnitId is required", "2011")
            return
        }
        // The Application context is required even when an Activity is attached; after engine
        // detach it is null and the call fails with NO_CONTEXT.
        val base = context ?: run {
            result.error("NO_CONTEXT", "Context not available", null)
            return
        }
        // Banner views are based on the Activity context when one is attached; fall back to the
        // application context until an Activity is attached.
        val viewContext = MutableContextWrapper(activity ?: base)
        val newAd: VelocityBannerAd
        val newView: VelocityBannerAdView
        try {
            // Size parsing, request building and view creation share one try, so a throw from any
            // of them reports LOAD_FAILED before any map is changed.
            val bannerSize = bannerAdSize(call.argument("size"))
            val request = VelocityBannerAdRequest.Builder(adUnitId, bannerSize)
                .withAdditionalContext(call.argument("additionalContext"))
                .build()
            newAd = VelocityBannerAd(request)
            newView = VelocityBannerAdView(viewContext)
        } catch (e: Exception) {
            result.error("LOAD_FAILED", e.message, "2007")
            return
        }
        val newRelay = BannerRelay(instanceId)
        val newViewId = nextBannerViewId++
        bannerAds[instanceId] = newAd
        bannerViewIds[instanceId] = newViewId
        bannerViews[newViewId] = newView
        bannerContexts[newViewId] = viewContext
        bannerListeners[instanceId] = newRelay
        try {
            newAd.load(newView, newRelay)
        } catch (e: Exception) {
            releaseBanner(instanceId)
            result.error("LOAD_FAILED", e.message, "2007")
            return
        }
        // Dart embeds the banner_ad_view platform view with this id.
        result.success(newViewId)
    }

    /**
     * A null id just succeeds, and releaseBanner does nothing for an id with no entries.
     */
    private fun destroyBannerAd(call: MethodCall, result: Result) {
        val instanceId =
            call.argument<String>("instanceId")
        if (instanceId == null) {
            result.success(null)
            return
        }
        releaseBanner(instanceId)
        result.success(null)
    }

    /**
     * Silences the relay before destroying the ad, then drops the view and its wrapper by view id;
     * no destroy call is made on the view itself.
     */
    private fun releaseBanner(instanceId: String) {
        bannerListeners.remove(instanceId)?.silence()
        bannerAds.remove(instanceId)?.let { runCatching { it.destroy() } }
        bannerViewIds.remove(instanceId)?.let { viewId ->
            bannerViews.remove(viewId)
            bannerContexts.remove(viewId)
        }
    }

    /**
     * Swaps the base of each banner's MutableContextWrapper in place; the views keep their
     * wrapper, so from now on they resolve against the new base.
     */
    private fun rebaseBannerContexts(base: Context) {
        bannerContexts.values.forEach { it.setBaseContext(base) }
    }

    /**
     * Width and height default to 320 and 50 and are used only by the adaptive and custom classes;
     * a missing map or unknown class gives BANNER. {class: custom, width: 300, height: 250} gives
     * custom(300, 250), while {class: mrec, width: 999} ignores the width.
     */
    private fun bannerAdSize(map: Map<String, Any?>?): VelocityBannerAdSize {
        val width = (map?.get("width") as? Number)?.toDouble()?.let { Rounding.roundDoubleToInt(it) }
            ?: 320
        val height = (map?.get("height") as? Number)?.toDouble()?.let { Rounding.roundDoubleToInt(it) }
            ?: 50
        return when (map?.get("class")) {
            "adaptive" -> adaptiveBannerAdSize(width, height)
            "leaderboard" -> VelocityBannerAdSize.LEADERBOARD
            "mrec" -> VelocityBannerAdSize.MREC
            "custom" -> VelocityBannerAdSize.custom(width, height)
            else -> VelocityBannerAdSize.BANNER
        }
    }

    // Adaptive sizing needs a Context: use the application Context, then the host Activity.
    // Without a Context there is nothing to size against, so fall back to a custom size.
    private fun adaptiveBannerAdSize(width: Int, height: Int): VelocityBannerAdSize {
        // Checks context before activity, the reverse of the order used when creating views.
        val sizingContext = context ?: activity ?: return VelocityBannerAdSize.custom(width, height)
        return VelocityBannerAdSize.getAdaptiveBannerAdSize(sizingContext, width)
    }

    /** Forwards banner ad callbacks for one instance to the events channel. */
    inner class BannerRelay(private val instanceId: String) : VelocityBannerAdListener {
        // Set during destroy so SDK destroy callbacks can't fire into a dead engine.
        private var silenced = false

        /**
         * Same gate as FullscreenRelay: once silenced, every event is dropped, and args default to
         * just the instanceId.
         */
        private fun emit(
            method: String,
            args: Map<String, Any?> = mapOf("instanceId" to instanceId)
        ) {
            if (silenced) return
            eventsChannel.invokeMethod(method, args)
        }

        override fun onAdClicked(ad: VelocityBannerAd) = emit(
            "onAdClicked"
        )

        override fun onAdFailedToLoad(ad: VelocityBannerAd, error: MeltaVanError) = emit(
            "onAdFailedToLoad",
            errorArgs(instanceId, error)
        )

        override fun onAdFailedToShow(ad: VelocityBannerAd, error: MeltaVanError) = emit(
            "onAdFailedToShow",
            errorArgs(instanceId, error)
        )

        override fun onAdImpression(ad: VelocityBannerAd) = emit(
            "onAdImpression"
        )

        /**
         * Reports the size from the ad's request, not from the rendered view, as doubles; for an
         * adaptive banner this is the size getAdaptiveBannerAdSize returned when the request was
         * built.
         */
        override fun onAdLoaded(ad: VelocityBannerAd) {
            val actualSize = ad.adRequest.adSize
            emit(
                "onAdLoaded",
                mapOf(
                    "instanceId" to instanceId,
                    "width" to actualSize.widthDp.toDouble(),
                    "height" to actualSize.heightDp.toDouble()
                )
            )
        }

        /** Detach so destroy-triggered SDK callbacks can't reach a dead engine. */
        fun silence() {
            // There is no way to undo this; releaseBanner removes the relay, and loadBannerAd's
            // creation path makes a new one.
            silenced = true
        }
    }

    // A single builder for every error event payload, keyed by ad [instanceId], so the typed
    // MeltaVanError a listener receives becomes a plain map at the platform boundary.
    private fun errorArgs(instanceId: String, error: MeltaVanError): Map<String, Any?> = mapOf(
        "instanceId" to instanceId,
        "code" to error.code,
        "message" to error.message
    )

    /**
     * A missing or wrongly typed value for any field becomes null instead of failing the load;
     * cornerRadius goes through dimensionDp.
     */
    private fun deserializeAdViewConfiguration(map: Map<String, Any?>): AdViewConfiguration {
        return AdViewConfiguration(
            colorScheme = (map["colorScheme"] as? Map<String, Any?>)
                ?.let(::deserializeAdColorScheme),
            adTypography = (map["adTypography"] as? Map<String, Any?>)
                ?.let(::deserializeAdTypography),
            darkTheme = map["darkTheme"] as? Boolean,
            cornerRadiusDp = dimensionDp("cornerRadius", map["cornerRadius"])
        )
    }

    /**
     * A missing light or dark palette becomes AdColors(), not null.
     */
    private fun deserializeAdColorScheme(map: Map<String, Any?>): AdColorScheme {
        return AdColorScheme(
            light = (map["light"] as? Map<String, Any?>)?.let(::deserializeAdColors) ?: AdColors(),
            dark = (map["dark"] as? Map<String, Any?>)?.let(::deserializeAdColors) ?: AdColors()
        )
    }

    /**
     * Each color key is read on its own; a missing or unsupported value becomes Unspecified for
     * that slot only.
     */
    private fun deserializeAdColors(map: Map<String, Any?>): AdColors {
        return AdColors(
            cardBackground = colorOrUnspecified(map["cardBackground"]),
            cardBackgroundPressed = colorOrUnspecified(map["cardBackgroundPressed"]),
            cardBorder = colorOrUnspecified(map["cardBorder"]),
            titleText = colorOrUnspecified(map["titleText"]),
            descriptionText = colorOrUnspecified(map["descriptionText"]),
            ctaBackground = colorOrUnspecified(map["ctaBackground"]),
            ctaBorder = colorOrUnspecified(map["ctaBorder"]),
            ctaText = colorOrUnspecified(map["ctaText"])
        )
    }

    /**
     * An Int is used as 32-bit ARGB. A Long (the Flutter codec sends integers above 32 bits as
     * Long) is cut to its low 32 bits first: 0xFF2196F3 arrives as 4280391411, and toInt() keeps
     * the same ARGB bits. Anything else, a Double included, becomes Unspecified.
     */
    private fun colorOrUnspecified(value: Any?): ComposeColor {
        return when (value) {
            is Int -> ComposeColor(value)
            is Long -> ComposeColor(value.toInt())
            else -> ComposeColor.Unspecified
        }
    }

    /**
     * A dimension crosses the wire as a number of logical pixels. Returns null when the value is
     * missing or not a number; a non-finite number is dropped with a warning.
     */
    private fun dimensionDp(key: String, value: Any?): Int? {
        val number = value as? Number
        val dp = number?.toDouble() ?: return null
        // 12.0 goes to roundDoubleToInt; NaN or infinity logs the warning and returns null, while
        // a string returns null without a warning.
        if (!dp.isFinite()) {
            LogInstrumentation.w(
                "MeltaVan",
                "AdViewConfiguration.$key is not a finite number; ignoring it"
            )
            return null
        }
        return Rounding.roundDoubleToInt(dp)
    }

    /**
     * Each of the three text roles is optional, and a missing or non-map value leaves that role
     * null.
     */
    private fun deserializeAdTypography(map: Map<String, Any?>): AdTypography {
        return AdTypography(
            title = (map["title"] as? Map<String, Any?>)?.let(::deserializeAdTextStyle),
            description = (map["description"] as? Map<String, Any?>)?.let(::deserializeAdTextStyle),
            cta = (map["cta"] as? Map<String, Any?>)?.let(::deserializeAdTextStyle)
        )
    }

    /**
     * fontFamily must equal an AdFontFamily entry's value string exactly, and any other name gives
     * null; textSize accepts any number and is read as a float.
     */
    private fun deserializeAdTextStyle(map: Map<String, Any?>): AdTextStyle {
        return AdTextStyle(
            fontFamily = (map["fontFamily"] as? String)?.let { fontFamilyValue ->
                AdFontFamily.entries.firstOrNull { it.value == fontFamilyValue }
            },
            textSizeSp = (map["textSize"] as? Number)?.toFloat()
        )
    }
}
