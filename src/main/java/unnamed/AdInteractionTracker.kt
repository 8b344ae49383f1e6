/*
 * Tracks clicks and impressions for one native ad: it fires tracking URLs, reports Clicked and
 * Shown events, and calls the publisher listener. A click on an ad whose agent type is
 * "sponsored_agent" launches SponsoredAgentActivity under a process-wide fullscreen guard, unless
 * config disables it. Any other click goes to the regular click-through. Launching the sponsored
 * agent records shownAtMs, which a later trackImpression turns into a display duration. After an
 * impression, the sponsored-agent click path is warmed so that a following tap can reuse cached
 * state.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.os.SystemClock
import io.meltavan.sdk.listeners.VelocityNativeAdListener
import io.meltavan.sdk.models.VelocityNativeAd
import io.meltavan.sdk.sponsoredagent.SponsoredAgentActivity
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong

/**
 * Holds per-ad state, so each ad needs its own tracker; the atomic and volatile fields let clicks
 * and impressions arrive from different threads.
 */
internal class AdInteractionTracker(
    internal val velocityNativeAd: VelocityNativeAd,
    private val listener: VelocityNativeAdListener
) {
    /**
     * Flipped from false to true by the first trackImpression, so every later call returns at once
     * and an impression fires at most once per tracker.
     */
    internal val impressionRecorded = AtomicBoolean(false)

    /**
     * Wall-clock time at which the sponsored-agent screen was launched. Zero means it has not been
     * launched, so trackImpression reports no duration.
     */
    internal val shownAtMs = AtomicLong(0)
    var clickTime: Long? = null
    internal val initTimestamp = AtomicLong(0)

    /** Session token of the sponsored-agent screen this ad's last click opened; the ad's reset finishes that screen. */
    @Volatile
    var parkedFullscreenId: Long? = null

    /**
     * Returns null when the ad has no network handler; trackClick and trackImpression then skip
     * event reporting.
     */
    private fun resolveHandle(): AdapterInfo? {
        val hr = velocityNativeAd.adNetworkHandler ?: return null
        val actualType = velocityNativeAd.effectiveAdType
        // The effective ad type overrides the loaded type in a copy, so events report the actual
        // type without changing the ad's own handler.
        return if (actualType != null) hr.copy(loadConfig = hr.loadConfig.copy(adType = actualType))
        else hr
    }

    /**
     * Chooses a destination, returns early if nothing opened, then reports the Clicked event,
     * calls the publisher callback and sends clickTracking pings, in that order.
     */
    fun trackClick(context: Context) {
        SdkLogger.d("AdInteractionTracker: click for adId=${velocityNativeAd.data.adId}")

        val handler = resolveHandle()

        // Sponsored-agent ads open in SponsoredAgentActivity instead of the regular
        // click-through, unless the remote config disables it. Each knob is read from
        // the ad's config first, then from the remote config:
        //   sponsoredAgentCacheEnabled
        //   sponsoredAgentEmergencyCloseDelayMs
        //   sponsoredAgentReadyGraceMs
        //   sponsoredAgentAlwaysShowCloseButton
        val useSponsoredAgent = velocityNativeAd.nativeAdExtended.agentType == "sponsored_agent" && run {
            val adCfg = velocityNativeAd.adsConfig
            // The ad's own value wins, and the remote value is only the fallback, so either source
            // can switch the sponsored agent off.
            !adCfg.getBoolean(
                "sponsoredAgentDisabled",
                RemoteConfig.getBoolean("sponsoredAgentDisabled", false)
            )
        }

        val launched = if (useSponsoredAgent) run launch@{
            val ad = velocityNativeAd.data
            val adCfg = velocityNativeAd.adsConfig
            val cacheEnabled = adCfg.getBoolean(
                "sponsoredAgentCacheEnabled",
                RemoteConfig.getBoolean("sponsoredAgentCacheEnabled", true)
            )
            // Negative values count as unset, while an explicit 0 is kept. Example: the ad config
            // gives -1 and the remote config gives 8000, so the delay is 8000. If both are unset,
            // the delay is 5000.
            val emergencyCloseDelayMs =
                adCfg.getLong(-1L, "sponsoredAgentEmergencyCloseDelayMs")
                    .takeIf { it >= 0L }
                    ?: RemoteConfig.getLong(
                        -1L,
                        "sponsoredAgentEmergencyCloseDelayMs"
                    )
                        .takeIf { it >= 0L }
                    ?: 5000L
            // Resolved the same way as the emergency delay, but the final fallback is 3000 ms.
            val readyGraceMs =
                adCfg.getLong(-1L, "sponsoredAgentReadyGraceMs")
                    .takeIf { it >= 0L }
                    ?: RemoteConfig.getLong(
                        -1L,
                        "sponsoredAgentReadyGraceMs"
                    )
                        .takeIf { it >= 0L }
                    ?: 3000L
            val alwaysShowCloseButton = adCfg.getBoolean(
                "sponsoredAgentAlwaysShowCloseButton",
                RemoteConfig.getBoolean(
                    "sponsoredAgentAlwaysShowCloseButton",
                    false
                )
            )
            val surface = SurfaceConfigs.Surface(
                emergencyCloseDelayMs = emergencyCloseDelayMs,
                readyGraceMs = readyGraceMs,
                alwaysShowCloseButton = alwaysShowCloseButton
            )
            val onEmergencyCloseShown: () -> Unit = {
                SdkLogger.d("AdInteractionTracker: emergency close shown for adId=${velocityNativeAd.data.adId}")
            }
            val onLoadTiming: (Long) -> Unit = { loadMs ->
                SdkLogger.d("AdInteractionTracker: sponsored-agent load took ${loadMs}ms via ${handler?.adapterName}")
            }
            // Ignores its argument and stamps the current wall-clock time, which trackImpression
            // later reads.
            val onPresented: (Long) -> Unit = { shownAtMs.set(System.currentTimeMillis()) }

            // Elapsed realtime is monotonic, so the activity can time the launch even if the wall
            // clock changes.
            val clickElapsedMs = SystemClock.elapsedRealtime()
            // A rejected URL makes the launch block return false, so the click fires no event,
            // callback or ping.
            val url = UrlValidator.validateUrl(ad.clickUrl)
            if (url == null) {
                SdkLogger.warn(
                    message = "Sponsored-agent URL rejected: expected a valid HTTP(S) URL",
                    code = 142
                )
                return@launch false
            }
            // The intent is started from the Activity found in the context, so a plain application
            // context rejects the launch.
            val activity = ContextUtils.findActivity(context)
            if (activity == null) {
                SdkLogger.warn(
                    message = "Sponsored-agent launch rejected: an Activity context is required",
                    code = 143
                )
                return@launch false
            }

            // Only one fullscreen may present at a time: claim the guard with a fresh token.
            val token = FullscreenGuard.tokenCounter.incrementAndGet()
            val sessionToken = if (FullscreenGuard.presentingToken.compareAndSet(0L, token)) token else null
            if (sessionToken == null) {
                SdkLogger.warn(
                    message = "Sponsored-agent launch rejected: another fullscreen is already presenting",
                    code = 145
                )
                return@launch false
            }
            // Registered before startActivity so the launched screen can look up its callbacks by
            // session token.
            UrlValidator.activeSessionToken.set(sessionToken)
            UrlValidator.emergencyCloseCallbacks[sessionToken] = onEmergencyCloseShown
            UrlValidator.loadTimingCallbacks[sessionToken] = onLoadTiming

            // True only when caching is on and this URL's cache key was marked warmed.
            val cacheWarmed = if (cacheEnabled) {
                val key = SponsoredAgentCacheWarmer.cacheKey(url)
                key != null && SponsoredAgentCacheWarmer.warmedKeys.contains(key)
            } else {
                false
            }
            // Age of the warm entry, clamped at 0. Example: warmed at 1000 and clock now 1600
            // gives 600. It is sent as -1 when there is no entry.
            val warmAgeMs: Long? = if (cacheEnabled) {
                SponsoredAgentCacheWarmer.cacheKey(url)?.let { key ->
                    SponsoredAgentCacheWarmer.warmedAtMs[key]?.let { warmedAt ->
                        (SponsoredAgentCacheWarmer.clock() - warmedAt).coerceAtLeast(0L)
                    }
                }
            } else {
                null
            }

            // Any warm still in progress is finished as "cancelled"; runCatching keeps a failure
            // here from blocking the launch.
            runCatching {
                SponsoredAgentCacheWarmer.current?.let {
                    SponsoredAgentCacheWarmer.finish(it, "cancelled")
                }
            }
            runCatching {
                if (SponsoredAgentWebStore.isInitialized()) {
                    val clearState = SponsoredAgentWebStore.clearState
                    // The phase moves to CLEARING before the task is scheduled, so a later click
                    // that sees the changed phase does not schedule a second clear.
                    if (clearState.phase == ClearState.Phase.DIRTY) {
                        clearState.phase = ClearState.Phase.CLEARING
                        clearState.scheduler.invoke(ClearTask(clearState))
                    }
                }
            }

            try {
                val intent = Intent(activity, SponsoredAgentActivity::class.java)
                    .putExtra("io.meltavan.sdk.extra.SPONSORED_AGENT_URL", url)
                    .putExtra("io.meltavan.sdk.extra.SPONSORED_AGENT_SESSION_TOKEN", sessionToken)
                    .putExtra("io.meltavan.sdk.extra.SPONSORED_AGENT_CLICK_ELAPSED_MS", clickElapsedMs)
                    .putExtra("io.meltavan.sdk.extra.SPONSORED_AGENT_CACHE_ENABLED", cacheEnabled)
                    .putExtra("io.meltavan.sdk.extra.SPONSORED_AGENT_CACHE_WARMED", cacheWarmed)
                    .putExtra(
                        "io.meltavan.sdk.extra.SPONSORED_AGENT_CLICK_PATH_WARM_AGE_MS",
                        warmAgeMs ?: -1L
                    )
                    .putExtra(
                        "io.meltavan.sdk.extra.SPONSORED_AGENT_EMERGENCY_CLOSE_DELAY_MS",
                        surface.emergencyCloseDelayMs
                    )
                    .putExtra("io.meltavan.sdk.extra.SPONSORED_AGENT_READY_GRACE_MS", surface.readyGraceMs)
                    .putExtra(
                        "io.meltavan.sdk.extra.SPONSORED_AGENT_ALWAYS_SHOW_CLOSE_BUTTON",
                        surface.alwaysShowCloseButton
                    )
                activity.startActivity(intent)
                // Set only after startActivity returns, so a failed launch leaves the previous id
                // in place.
                parkedFullscreenId = sessionToken
                // Session timeout, posted 5 s after launch and cancelled again if the launch fails.
                val timeout = com.facebook.p0(sessionToken, 2)
                // Stored so the failure path and other holders can cancel the timeout through
                // removeCallbacks.
                UrlValidator.pendingTimeout.set(timeout)
                UrlValidator.mainHandler.postDelayed(timeout, 5000L)
                onPresented(sessionToken)
                true
            } catch (e: Exception) {
                // Undoes this session's registrations. The compareAndSet calls clear the shared
                // tokens only if they still hold this session's value, so a newer session's state
                // survives.
                UrlValidator.pendingTimeout.getAndSet(null)?.let { UrlValidator.mainHandler.removeCallbacks(it) }
                UrlValidator.activeSessionToken.compareAndSet(sessionToken, 0L)
                UrlValidator.presentedSessionToken.compareAndSet(sessionToken, 0L)
                UrlValidator.emergencyCloseCallbacks.remove(sessionToken)
                UrlValidator.loadTimingCallbacks.remove(sessionToken)
                // The guard may hold the session token or its negation; release either.
                if (!FullscreenGuard.presentingToken.compareAndSet(-sessionToken, 0L)) {
                    FullscreenGuard.presentingToken.compareAndSet(sessionToken, 0L)
                }
                SdkLogger.error(
                    message = "Could not present sponsored-agent fullscreen",
                    code = 143,
                    throwable = e
                )
                false
            }
        } else {
            // The click-through's boolean result decides whether the click counts as launched.
            StoreUrlResolver.openClickThrough(
                context,
                velocityNativeAd.data.clickUrl,
                AdTypeResolver.resolveAdType(velocityNativeAd.adsConfig)
            )
        }
        if (!launched) {
            // A click that never opened a destination fires no Clicked event,
            // clickTracking pings or onAdClicked callback.
            return
        }

        // Handlers whose adapter is named "mock" never report a Clicked event.
        handler?.takeIf { it.adapterName != "mock" }?.let {
            EventReporter.report(AdEventFactory.createEvent(
                EventType.Clicked, it.loadConfig, it.adapterName
            ))
        }

        // A throwing publisher callback is logged and swallowed, so the clickTracking pings are
        // still sent.
        try {
            listener.onAdClicked(velocityNativeAd)
        } catch (e: Throwable) {
            SdkLogger.error(
                message = "Publisher callback 'onAdClicked' threw an exception",
                code = 56,
                throwable = e
            )
        }

        sendClickTrackingPings(handler)
    }

    fun trackImpression() {
        if (!impressionRecorded.compareAndSet(false, true)) return
        SdkLogger.d("AdInteractionTracker: impression for adId=${velocityNativeAd.data.adId}")

        // The primary impression URL fires first. Extra trackers equal to it are skipped, but
        // duplicates among the extra trackers each still fire.
        ImpressionTracker2.trackImpression(velocityNativeAd.data.impressionUrl)

        velocityNativeAd.nativeAdExtended.impressionTracking
            .filter { it != velocityNativeAd.data.impressionUrl }
            .forEach { ImpressionTracker2.trackImpression(it) }

        velocityNativeAd.fireOmidImpression()

        val handler = resolveHandle()
        handler?.let {
            val shownAt = shownAtMs.get()
            // Example: shown at 10000 and now 12500 gives a duration of 2500. Ads never launched
            // through the sponsored agent keep 0 and report a null duration.
            val duration = if (shownAt > 0) System.currentTimeMillis() - shownAt else null
            val session = velocityNativeAd.omidSessionState
            if (it.adapterName != "mock") {
                EventReporter.report(AdEventFactory.createEvent(
                    EventType.Shown, it.loadConfig, it.adapterName,
                    duration = duration, adSettings = session,
                    extraData = AdEventFactory.buildDismissData()
                ))
            }
        }

        // Counted per ad unit id whether or not a handler exists.
        ReportHelper.recordImpression(velocityNativeAd.adRequest.adUnitId)

        try {
            listener.onAdImpression(velocityNativeAd)
        } catch (e: Throwable) {
            SdkLogger.error(
                message = "Publisher callback 'onAdImpression' threw an exception",
                code = 56,
                throwable = e
            )
        }

        // Runs last, after the publisher callback, so warming cannot delay or break the impression
        // report.
        warmSponsoredAgentClickPath()
    }

    /**
     * Prime state for the likely tap that follows a sponsored-agent impression.
     *
     * Guarded like the tap path: non-sponsored-agent ads, disabled configs, null
     * application context, or warm failures must never affect impression tracking.
     */
    private fun warmSponsoredAgentClickPath() {
        // Uses the same agent-type and disable checks as trackClick, so warming happens only for
        // ads that would open the sponsored agent.
        if (velocityNativeAd.nativeAdExtended.agentType != "sponsored_agent") return
        val adCfg = velocityNativeAd.adsConfig
        if (adCfg.getBoolean(
                "sponsoredAgentDisabled",
                RemoteConfig.getBoolean("sponsoredAgentDisabled", false)
            )
        ) return
        // Without an application context, warming is skipped.
        val context = DeviceIdProvider.appContext ?: return
        val clickUrl = velocityNativeAd.data.clickUrl
        // Any exception from reading config or warming is swallowed by runCatching.
        runCatching {
            val cacheEnabled = adCfg.getBoolean(
                "sponsoredAgentCacheEnabled",
                RemoteConfig.getBoolean("sponsoredAgentCacheEnabled", true)
            )
            // Both flags read the ad config first and the remote config second, and each defaults
            // to true.
            SponsoredAgentCacheWarmer.warm(
                context = context,
                clickUrl = clickUrl,
                cacheEnabled = cacheEnabled,
                clickPathWarmUpEnabled = adCfg.getBoolean(
                    "sponsoredAgentClickPathWarmUpEnabled",
                    RemoteConfig.getBoolean(
                        "sponsoredAgentClickPathWarmUpEnabled",
                        true
                    )
                )
            )
        }
    }

    /**
     * With a handler, the whole list is handed to ClickTrackingSender unchanged. Without a
     * handler, nothing is sent, and a warning is logged only if at least one ping is non-blank. An
     * empty or all-blank list with no handler is dropped silently.
     */
    private fun sendClickTrackingPings(handler: AdapterInfo?) {
        val pings = velocityNativeAd.nativeAdExtended.clickTracking
        val hasPings = pings.any { it.isNotBlank() }
        when {
            handler != null -> ClickTrackingSender.sendClickTrackers(
                pings, handler.loadConfig, handler.adapterName
            )
            hasPings -> SdkLogger.warn(
                message = "AdInteractionTracker: skipping ${pings.size} clickTracking ping(s) for adId=${velocityNativeAd.data.adId}: no AdNetworkHandler attached",
                code = 54
            )
        }
    }
}
