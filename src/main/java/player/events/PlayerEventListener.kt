/*
 * Handles two-argument callbacks from the video player for a FullscreenVideoSurface. With
 * caseIndex 0 it dispatches named player events with a payload map, and with any other index it
 * handles a dismiss request that has a reason and an optional detail. Event handling fires
 * tracking URLs, mirrors playback on the OMID session and changes flags on the surface that other
 * code reads. For example, initialSkip enables companion navigation, and isRewarded adds
 * restoreFrame to the init config. Latch flags on the trackers and the surface keep one-time
 * beacons from firing again when the player repeats an event. The "stalled" event arms a delayed
 * task, and several later events cancel it.
 */
package player.events

import io.meltavan.sdk.fullscreen.AdSettings
import io.meltavan.sdk.fullscreen.DismissOrigin
import io.meltavan.sdk.fullscreen.FitVerdict
import io.meltavan.sdk.fullscreen.FullscreenVideoSurface
import unnamed.AdEventFactory
import unnamed.AudioMonitor.AudioState
import unnamed.EventReporter
import unnamed.EventType
import unnamed.ImpressionTracker2
import unnamed.MarkupWebView
import unnamed.RemoteConfig
import unnamed.SdkLogger
import unnamed.TrackingEvents

/**
 * For case 0, p1 is the event name and p2 its payload map; for other indexes, p1 is the dismiss
 * reason and p2 a nullable detail.
 */
internal class PlayerEventListener(
    val content: FullscreenVideoSurface,
    val caseIndex: Int,
) : (Any?, Any?) -> Any? {

    override fun invoke(p1: Any?, p2: Any?): Any? {
        when (caseIndex) {
            0 -> {
                    val event = p1 as String
                    val payload = p2 as Map<String, Any?>
                    val countdown = content.countdownController
                    val creative = content.creative
                    val trackers = content.trackers
                    val omid = content.omidVideoSession
                    when (event) {
                        "shown" -> {
                            // Handle `shown` only once.
                            if (content.isAutoPlay) return Unit
                            content.isAutoPlay = true
                            // NONE when the creative declares no verification scripts,
                            // STARTED when an OMID session exists, FAILED otherwise.
                            content.adState = when {
                                creative.adVerifications.isEmpty() -> AdSettings.NONE
                                omid.adSession != null -> AdSettings.STARTED
                                else -> AdSettings.FAILED
                            }
                            content.onShow?.invoke()
                            val companionMarkup = creative.companion?.markup
                            // The companion MarkupWebView is created on the first "shown" only,
                            // and only when the video has a companion.
                            if (companionMarkup != null) {
                                content.webHolder = MarkupWebView(content.context, companionMarkup)
                            }
                        }
                        "firstQuartile" -> {
                            // The quartile beacons are latched by midFired, endFired and
                            // closeFired for the first quartile, midpoint and third quartile in
                            // turn. The OMID quartile report still runs on every repeat.
                            if (!trackers.midFired) {
                                trackers.midFired = true
                                TrackingEvents.fireUrls(trackers.trackers.firstQuartileUrls)
                            }
                            omid.reportFirstQuartile()
                        }
                        "closeRequested" -> {
                            // Only the parsed verdict is stored; no tracking or dismissal happens
                            // here.
                            val outcome = FitVerdict.fromPayload(payload)
                            content.endCard = outcome
                        }
                        "resumed" -> {
                            // This cancels any stall task armed by "stalled", as "videoStart",
                            // "skipped" and "videoComplete" also do.
                            content.cancelPendingHide()
                            omid.resume()
                            SdkLogger.d("VideoSurfaceContent", "player resumed (reason=${payload["reason"] ?: "?"})")
                        }
                        "paused" -> {
                            omid.pause()
                            SdkLogger.d("VideoSurfaceContent", "player paused (reason=${payload["reason"] ?: "?"})")
                        }
                        "midpoint" -> {
                            if (!trackers.endFired) {
                                trackers.endFired = true
                                TrackingEvents.fireUrls(trackers.trackers.midpointUrls)
                            }
                            omid.reportMidpoint()
                        }
                        "videoStart" -> {
                            content.cancelPendingHide()
                            // Fire the start beacons only once.
                            if (!trackers.startFired) {
                                trackers.startFired = true
                                TrackingEvents.fireUrls(trackers.trackers.startUrls)
                            }
                            // Start the OMID media session; later volume changes
                            // are reported through setVolume.
                            omid.start(creative.durationSeconds, content.audioMonitor.state != AudioState.AUDIBLE)
                        }
                        "thirdQuartile" -> {
                            if (!trackers.closeFired) {
                                trackers.closeFired = true
                                TrackingEvents.fireUrls(trackers.trackers.thirdQuartileUrls)
                            }
                            omid.reportThirdQuartile()
                        }
                        "muted" -> {
                            // The mute and unmute beacons are not latched, so they fire every
                            // time.
                            TrackingEvents.fireUrls(trackers.trackers.muteUrls)
                            omid.setVolume(true)
                        }
                        "buffering" -> {
                            SdkLogger.d("VideoSurfaceContent", "player buffering — watchdog armed if stall follows")
                            // The buffer is ended in the "skipped" branch below.
                            omid.startBuffer()
                        }
                        "unmuted" -> {
                            TrackingEvents.fireUrls(trackers.trackers.unmuteUrls)
                            omid.setVolume(false)
                        }
                        "impression" -> {
                            // isMuted is the latch for impressions: a second "impression" fires
                            // nothing. onDismiss runs after all impression URLs are tracked.
                            if (content.isMuted) return Unit
                            content.isMuted = true
                            trackers.trackers.impressionUrls.forEach {
                                ImpressionTracker2.trackImpression(it)
                            }
                            content.onDismiss?.invoke()
                        }
                        "skipped" -> {
                            content.cancelPendingHide()
                            content.isNotRewarded = false
                            countdown.reset()
                            EventReporter.report(AdEventFactory.createEvent(EventType.SkipPressed, content.loadConfig, content.networkName))
                            // trackers.ended latches the skip beacons, so a repeated skip still
                            // resets the countdown and reports SkipPressed but sends no URLs.
                            if (!trackers.ended) {
                                trackers.ended = true
                                TrackingEvents.fireUrls(trackers.trackers.skipUrls)
                            }
                            // End buffering before reporting the skip to OMID.
                            if (omid.started && omid.adSession != null) {
                                try {
                                    omid.endBuffer()
                                    omid.mediaEvents?.skipped()
                                    // started is cleared only after both calls succeed; if either
                                    // throws, it stays true and the warning is logged with code
                                    // 117.
                                    omid.started = false
                                } catch (e: Exception) {
                                    SdkLogger.warn("OmidVideoSession", "OMID media event 'skipped' failed: ${e.message}", 117)
                                }
                            }
                        }
                        "videoComplete" -> {
                            content.cancelPendingHide()
                            content.isNotRewarded = false
                            // Setting isRewarded makes a later init add restoreFrame, and
                            // isNotRewarded is cleared just as it is on skip.
                            content.isRewarded = true
                            countdown.reset()
                            trackers.fireTrackers()
                            omid.complete()
                            content.onStateChange?.invoke()
                        }
                        "endCardShown" -> {
                        content.isNotRewarded = false
                        // initialSkip lets VideoSurfaceCallback follow companion click-through
                        // URLs from now on.
                        content.initialSkip = true
                        content.startCard = FitVerdict.fromPayload(payload)
                        countdown.reset()
                        // Fire the companion impression trackers only the first time.
                        if (!content.isSkipAllowed) {
                            content.creative.companion?.apply {
                                content.isSkipAllowed = true
                                impressionTrackers.forEach {
                                    ImpressionTracker2.trackImpression(it)
                                }
                            }
                        }
                        content.onTimeout?.invoke()
                    }
                    "renditionCacheMiss" -> {
                        // Report the cache miss together with the rendition's bitrate, when given.
                        val bitrateKbps = (payload["bitrateKbps"] as? Number)?.toInt()
                        AdEventFactory.createEvent(
                            EventType.RenditionCacheMiss,
                            content.loadConfig,
                            content.networkName,
                            duration = bitrateKbps?.toLong(),
                        )?.let { EventReporter.report(it) }
                    }
                    "stalled" -> {
                        SdkLogger.d("VideoSurfaceContent", "player stalled — starting stall watchdog")
                        // Cancelling first keeps only one stall task pending when stalls repeat.
                        content.cancelPendingHide()
                        // The stall timeout is read from remote config each time the watchdog is armed.
                        val stallTimeoutS = RemoteConfig.getLong(10L, "videoStallTimeoutSeconds")
                        // The task is stored so that later events can cancel it through
                        // cancelPendingHide. The delay is in milliseconds, so a value of 10 posts
                        // it after 10000 ms.
                        val runnable = Runnable {
                            content.failPlayback("player stalled for ${stallTimeoutS}s", true, DismissOrigin("player", "stalled"))
                        }
                        content.pendingHideTask = runnable
                        content.mainHandler.postDelayed(runnable, stallTimeoutS * 1000L)
                    }
                    "error" -> {
                        // Non-fatal errors are only logged; fatal ones fire the
                        // error trackers and fail playback.
                        val errorCodeForPayload = payload["code"]?.toString() ?: "unknown"
                        val errorMessage = (payload["message"] as? String) ?: "unknown"
                        val errorIsFatal = (payload["fatal"] as? Boolean) ?: false

                        // A missing or non-Boolean "fatal" value counts as non-fatal.
                        if (!errorIsFatal) {
                            SdkLogger.warn("VideoSurfaceContent", "player reported non-fatal error [$errorCodeForPayload]: $errorMessage", 89)
                            return Unit
                        }
                        // A code that does not parse as an integer, such as "E12", fires the error
                        // trackers with 405.
                        val errorCode = (payload["code"]?.toString()?.toIntOrNull()) ?: 405
                        trackers.fireError(errorCode)
                        content.failPlayback("[$errorCodeForPayload] $errorMessage", false, DismissOrigin("player", "error"))
                    }
                        else -> {
                            SdkLogger.d("VideoSurfaceContent", "player event: $event")
                        }
                    }
            }
            else -> {
                val reason = p1 as String
        val detail = p2 as String?
        val combined = detail?.let { "$reason: $it" } ?: reason
        SdkLogger.d("VideoSurfaceContent", "player requested dismiss ($combined)")
        if (reason == "error") {
            // A player-reported error fails playback and dismisses.
            val message = detail?.let { "playback failed: $it" }
                ?: "playback failed: player requested dismiss with reason=$reason"
            // Unlike the fatal "error" event, this failure also fires the error trackers, and its
            // origin carries the reason.
            content.failPlayback(message, true, DismissOrigin("player", reason))
        } else {
            // Keep the first recorded dismiss origin.
            val origin = DismissOrigin("player", reason)
            // The first recorded origin wins, but teardownCallback runs on every dismiss request.
            if (content.dismissOrigin == null) {
                content.dismissOrigin = origin
            }
            content.teardownCallback?.invoke()
        }
            }
        }
        // Every path returns Unit, including the early returns above.
        return Unit
    }
}
