/*
 * Routes one-argument callbacks from a FullscreenVideoSurface to one of five handlers, chosen by
 * caseIndex, so a single class can serve several callbacks that take different argument types.
 * Case 0 opens companion click-through URLs and sends the companion click trackers. Case 1 relays
 * system audio changes to the creative. Case 2 pauses or resumes the countdown. Case 3 sends the
 * one-time init message over the event bridge and starts the visibility dispatch. The argument is
 * cast without a check to the type its case expects, so a mismatched caller throws
 * ClassCastException.
 */
package player.events

import io.meltavan.sdk.fullscreen.DismissOrigin
import io.meltavan.sdk.fullscreen.FullscreenVideoSurface
import androidx.core.view.ViewCompat
import unnamed.AdFormat
import unnamed.AdTypeResolver
import unnamed.AdsConfig
import unnamed.AudioMonitor.AudioState
import unnamed.ClickTrackingSender
import unnamed.PlayerRenditionResolver
import unnamed.RenditionSelector
import unnamed.SdkLogger
import unnamed.StoreUrlResolver

/**
 * caseIndex is fixed at construction; invoke expects a String for case 0 and for any index above
 * 3, an AudioState for 1 and a Boolean for 2, and it ignores the argument for 3.
 */
internal class VideoSurfaceCallback(
    val content: FullscreenVideoSurface,
    val caseIndex: Int,
) : (Any?) -> Any? {

    override fun invoke(p1: Any?): Any? {
        when (caseIndex) {
            0 -> {
                val url = p1 as String
                val cc = content
                // Companion navigation is only followed once the end card is shown.
                if (cc.initialSkip) {
                    SdkLogger.d("VideoSurfaceContent", "companion external navigation: $url")
                    val adType = AdTypeResolver.resolveAdType(AdsConfig.DEFAULT)
                    // The click trackers and keyboardListener run only when openClickThrough
                    // reports success, so a URL that fails to open sends no trackers.
                    if (StoreUrlResolver.openClickThrough(cc.context, url, adType)) {
                        // A null companion, a null tracker list or an empty list all skip sending.
                        cc.creative.companion?.clickTrackers?.let { trackers ->
                            if (trackers.isNotEmpty()) {
                                ClickTrackingSender.sendClickTrackers(
                                    trackers,
                                    cc.loadConfig,
                                    cc.networkName,
                                )
                            }
                        }
                        cc.keyboardListener?.invoke()
                    }
                } else {
                    SdkLogger.d("VideoSurfaceContent", "companion navigation suppressed during preload: $url")
                }
            }
            1 -> {
                val state = p1 as AudioState
                val cc = content
                // Forward system audio state changes to the creative once it has been initialised.
                if (cc.eventsEnabled) {
                    cc.eventBridge.sendEvent(
                        "audioStateChanged",
                        mapOf("state" to if (state == AudioState.SILENT) "silent" else "audible"),
                    )
                    SdkLogger.d("VideoSurfaceContent", "system audio state changed → $state")
                }
            }
            2 -> {
                val pause = p1 as Boolean
                val cc = content
                val countdown = cc.countdownController
                // Pausing is unconditional, but resuming acts only when the countdown is currently
                // paused, so a resume with no earlier pause does nothing.
                if (pause) {
                    countdown.pause()
                } else if (countdown.paused) {
                    // The paused flag is cleared even when the check below schedules no tick.
                    countdown.paused = false
                    // Restart ticking only when there is a listener and no tick is pending.
                    if (countdown.onTimeout != null && countdown.pendingTask == null) {
                        countdown.scheduleTimeout()
                    }
                }
            }
            3 -> {
                val cc = content
                val bridge = cc.eventBridge
                val insetsTracker = cc.insetsTracker
                // This guard makes init one-shot: eventsEnabled turns true at once, so later calls
                // send nothing. Nothing happens before isReady or after isDestroyed, and case 1
                // forwards audio only after this point.
                if (cc.isReady() && !cc.eventsEnabled && !cc.isDestroyed) {
                    cc.eventsEnabled = true
                    val density = cc.context.resources.displayMetrics.density
                    if (insetsTracker.lastTopDp < 0) {
                        // No insets read yet: read the root window insets now so
                        // init carries a real safe area.
                        ViewCompat.getRootWindowInsets(bridge)?.let { snapshot ->
                            insetsTracker.diffInsets(snapshot, density)
                        }
                    }
                    // Negative pixel values, which mark insets as unread, become 0; for example, a
                    // lastTopPx of -1 gives a topPx of 0.
                    cc.countdownController.updateMargins(
                        insetsTracker.lastTopPx.takeIf { it >= 0 } ?: 0,
                        insetsTracker.lastRightPx.takeIf { it >= 0 } ?: 0,
                    )
                    // Seed the creative's initial audio state from the current monitor state.
                    val initialAudioState = if (cc.audioMonitor.state == AudioState.SILENT) {
                        "silent"
                    } else {
                        "audible"
                    }
                    val creative = cc.creative
                    val renditionsManifest = creative.renditions
                    val mdeviceSignals = creative.deviceSignals
                    // The resolved list replaces the "renditions" entry of the player video map
                    // below.
                    val selectedRenditions = PlayerRenditionResolver
                        .resolveRenditions(renditionsManifest, bridge)
                    // Only RewardedVideo maps to "rewarded"; every other format is sent as
                    // "interstitial".
                    val formatStr = if (cc.loadConfig.adFormat == AdFormat.RewardedVideo) {
                        "rewarded"
                    } else {
                        "interstitial"
                    }
                    // Each side is clamped the same way: an unread value of -1 is sent as 0, while
                    // 12 stays 12.
                    val safeTopDp = if (insetsTracker.lastTopDp < 0) 0 else insetsTracker.lastTopDp
                    val safeRightDp = if (insetsTracker.lastRightDp < 0) 0 else insetsTracker.lastRightDp
                    val safeBottomDp = if (insetsTracker.lastBottomDp < 0) 0 else insetsTracker.lastBottomDp
                    val safeLeftDp = if (insetsTracker.lastLeftDp < 0) 0 else insetsTracker.lastLeftDp
                    // isRewarded is set by the "videoComplete" player event, so restoreFrame is
                    // added only when init runs after completion.
                    val screenState =
                        if (cc.isRewarded) "endCardFrame" else null
                    val playerVideoBase = creative.playerVideoJson
                    // toMutableMap builds a new map, so putting renditions here leaves the
                    // creative's playerVideoJson unchanged.
                    val playerVideo = playerVideoBase.toMutableMap().apply {
                        put("renditions", selectedRenditions)
                    }
                    val config = mutableMapOf<String, Any?>(
                        "format" to formatStr,
                        "platform" to "android",
                        "sdkVersion" to "0.12.0",
                        "safeArea" to mapOf(
                            "top" to safeTopDp,
                            "right" to safeRightDp,
                            "bottom" to safeBottomDp,
                            "left" to safeLeftDp,
                        ),
                        "network" to mapOf(
                            "isConstrained" to (mdeviceSignals.isMetered || mdeviceSignals.isLowRam),
                        ),
                        "device" to mapOf(
                            "viewportHeight" to mdeviceSignals.viewportHeightPx,
                        ),
                        "renditionSelection" to RenditionSelector.capabilities(),
                        "creativeBaseUrl" to "https://creative.androidplatform.net/",
                    )
                    config["audioState"] = initialAudioState
                    if (screenState != null) {
                        config["restoreFrame"] = screenState
                    }
                    // An inline theme takes priority. themeUrl is used only when theme is null and
                    // the URL is not blank, so at most one of the two keys is set.
                    creative.themeData?.let { config["theme"] = it } ?: run {
                        creative.themeUrl?.takeIf { it.isNotBlank() }?.let { config["themeUrl"] = it }
                    }
                    // The payload is nested: a creative with type "video" and its video map, next
                    // to the config map built above.
                    bridge.sendEvent("init", mapOf("creative" to mapOf("type" to "video", "video" to playerVideo), "config" to config))
                    // Init has been sent; flag it and dispatch the follow-up.
                    cc.visiblePending = true
                    cc.dispatchVisible()
                }
            }
            else -> {
                val msg = p1 as String
                // Every index above 3 treats the argument as an error message and reports the
                // failure with the fatal origin, without dismissing.
                content.failPlayback(msg, false, DismissOrigin.fatal)
            }
        }
        // All cases return Unit, so callers get no useful result.
        return Unit
    }
}
