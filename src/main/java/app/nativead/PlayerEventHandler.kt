/*
 * Routes player events for a native ad host. Mode 0 gets an event type and a data map and drops
 * the event unless it targets the current model and bind and the ad is alive. It then sends video
 * progress to tracker URLs and the OMID session, applies the first effective-render report and
 * reveals the view on shown. Shared host state orders the events: shown needs layoutSpec, which is
 * stored only by an earlier nativeEffectiveRender. Any other mode gets a dismissal id.
 */
package app.nativead

import android.view.View
import io.meltavan.sdk.ads.nativead.NativeAdHost
import io.meltavan.sdk.ads.nativead.VelocityNativeAdViewHeight
import io.meltavan.sdk.fullscreen.AdSettings
import unnamed.EffectiveRender
import unnamed.MainThread
import unnamed.SdkLogger
import unnamed.TrackingEvents

class PlayerEventHandler(val owner: NativeAdHost, val mode: Int) : Function2<Any?, Any?, Unit> {

    override fun invoke(p1: Any?, p2: Any?): Unit = when (mode) {
        0 -> run {
            val type = p1 as String
            val data = p2 as Map<String, Any?>
            val envelope = owner.model ?: return@run Unit
            // Read before the destroyed check; it is used later only by the shown branch.
            val webViewRef = owner.webView
            val expectedInstanceId = envelope.adId
            if (owner.destroyed) return@run Unit
            val messageInstanceId = data["instanceId"]
            val messageBindId = data["bindId"] as? String
            // Errors are lenient: a missing id passes, so an error with neither instanceId nor
            // bindId is accepted. Every other type needs instanceId equal to the model's adId and
            // a non-null bindId equal to the host's. A shown event without bindId is therefore
            // dropped.
            val targetsThisBind = if (type == "error") {
                (messageInstanceId == null || messageInstanceId == expectedInstanceId) && (messageBindId == null || messageBindId == owner.bindId)
            } else {
                messageInstanceId == expectedInstanceId && messageBindId != null && messageBindId == owner.bindId
            }
            if (!targetsThisBind) return@run Unit
            val ad = owner.currentAd ?: return@run Unit
            if (ad.isDestroyed) return@run Unit
            // Null for non-video ads. The later branches then use a duration of 0.0 and skip OMID
            // setup.
            val videoContent = ad.nativeAdExtended.video

            when (type) {
                "midpoint" -> {
                    // The endFired flag makes midpoint URLs fire only once per controller, but the
                    // fired mask is copied to the ad on every midpoint.
                    owner.requestController?.let {
                        if (!it.endFired) {
                            it.endFired = true
                            TrackingEvents.fireUrls(it.trackers.midpointUrls)
                        }
                        ad.nativeVideoVastFiredMask = it.firedFlags
                    }
                    owner.omidVideoSession?.reportMidpoint()
                }
                "muted" -> {
                    owner.requestController?.let { TrackingEvents.fireUrls(it.trackers.muteUrls) }
                    owner.omidVideoSession?.setVolume(true)
                }
                "thirdQuartile" -> {
                    owner.requestController?.let {
                        // The closeFired flag makes third-quartile URLs fire only once per
                        // controller.
                        if (!it.closeFired) {
                            it.closeFired = true
                            TrackingEvents.fireUrls(it.trackers.thirdQuartileUrls)
                        }
                        ad.nativeVideoVastFiredMask = it.firedFlags
                    }
                    owner.omidVideoSession?.reportThirdQuartile()
                }
                "paused" -> {
                    owner.requestController?.let { TrackingEvents.fireUrls(it.trackers.pauseUrls) }
                    owner.omidVideoSession?.pause()
                }
                "videoStart" -> {
                    owner.requestController?.let {
                        // The startFired flag makes start URLs fire only once per controller.
                        if (!it.startFired) {
                            it.startFired = true
                            TrackingEvents.fireUrls(it.trackers.startUrls)
                        }
                        ad.nativeVideoVastFiredMask = it.firedFlags
                    }
                    // The duration falls back to 0.0 when there is no video content.
                    owner.omidVideoSession?.start(videoContent?.durationSeconds ?: 0.0, false)
                }
                "buffering" -> owner.omidVideoSession?.startBuffer()
                "error" -> {
                    // The code checks do not depend on fatal. A nativeVideoPlayback error fires
                    // the 405 error tracker and fails the render only when fatal is exactly true.
                    if (data["code"] == "nativeVideoPlayback") {
                        owner.requestController?.fireError(405)
                    }
                    if (data["code"] == "MALFORMED_NATIVE_ASSETS") {
                        // The logged detail prefers missing, then field, then unknown.
                        val missingDetail = (data["missing"] ?: data["field"] ?: "unknown")
                        SdkLogger.warn("NativeAdPlayerSurface", "MALFORMED_NATIVE_ASSETS: $missingDetail", 161)
                    }
                    if (data["fatal"] == true) {
                        owner.failRender("Player reported a fatal ${data["code"] ?: "error"}", false)
                    }
                }
                "nativeEffectiveRender" -> {
                    // Only the first accepted effective-render report is applied; later duplicates are ignored.
                    if (owner.layoutSpec != null) return@run Unit
                    // Builds the render only when bindId is a string, effectiveHeight is a number
                    // whose truncated dp value maps to a height bucket, and effectiveTemplateId is
                    // not blank; any miss gives null. For example, an effectiveHeight of 250.7
                    // becomes 250 before bucketing. serverTemplateId defaults to the effective id,
                    // and media defaults to none.
                    val render = (data["bindId"] as? String)?.let { bindId ->
                        val playerHeight = (data["effectiveHeight"] as? Number)?.toInt()
                        val playerHeightBucket = playerHeight?.let { VelocityNativeAdViewHeight.fromHeightDp(it) }
                        val playerTemplateId = (data["effectiveTemplateId"] as? String)?.takeIf(String::isNotBlank)
                        if (playerHeight == null || playerHeightBucket == null || playerTemplateId == null) {
                            null
                        } else {
                            EffectiveRender(
                                bindId = bindId,
                                serverTemplateId = data["serverTemplateId"] as? String ?: playerTemplateId,
                                effectiveTemplateId = playerTemplateId,
                                height = playerHeightBucket,
                                effectiveHeightDp = playerHeight,
                                fallback = data["fallback"] == true,
                                fallbackReasons = (data["fallbackReasons"] as? List<*>)?.filterIsInstance<String>() ?: emptyList(),
                                unsupportedTemplate = data["unsupportedTemplate"] == true,
                                media = (data["media"] as? String)?.takeIf(String::isNotBlank) ?: "none",
                                mode = data["mode"] as? String
                            )
                        }
                    }
                    // A malformed report fails the render and leaves layoutSpec unset, so the
                    // duplicate check above would not block a later report.
                    if (render == null) {
                        SdkLogger.error("NativeAdPlayerSurface", "nativeEffectiveRender rejected: malformed payload (bindId=${owner.bindId})", 157)
                        owner.failRender("Malformed nativeEffectiveRender", true)
                        return@run Unit
                    }
                    val unsupportedTemplate = render.unsupportedTemplate
                    // Removes the pending visibility timeout before storing the spec, so an
                    // accepted report cancels that posted runnable.
                    owner.awaitingVisible = false
                    MainThread.handler.removeCallbacks(owner.visibilityTimeoutRunnable)
                    owner.layoutSpec = render
                    ad.recordEffectiveRender(render)
                    // Fallback and unsupported templates log the same warning; the code passes 154
                    // for an unsupported template and 153 otherwise.
                    if (render.fallback || unsupportedTemplate) {
                        SdkLogger.warn(
                            "NativeAdPlayerSurface",
                            "native template fallback: server=${render.serverTemplateId} effective=${render.effectiveTemplateId} height=${render.height.heightDp} reasons=${render.fallbackReasons}",
                            if (unsupportedTemplate) 154 else 153
                        )
                    }
                    // Telemetry receives the render only after it is stored on the host and
                    // recorded on the ad.
                    owner.telemetry?.invoke(render)
                }
                "resumed" -> {
                    owner.requestController?.let { TrackingEvents.fireUrls(it.trackers.resumeUrls) }
                    owner.omidVideoSession?.resume()
                }
                "shown" -> run {
                    // paused is set true on the first handled shown, so repeated shown events
                    // return here.
                    if (owner.paused) return@run Unit
                    val renderPlan = owner.layoutSpec
                    if (renderPlan == null) {
                        owner.failRender("shown before nativeEffectiveRender", false)
                        return@run Unit
                    }
                    owner.paused = true
                    // The entry-animation flag moves from the host to the ad once, then is cleared
                    // on the host.
                    if (owner.entryAnimationPlayed) {
                        owner.entryAnimationPlayed = false
                        ad.hasPlayedEntryAnimation = true
                    }
                    owner.visibility = View.VISIBLE
                    // Video counts only when the effective render's media is video, so an image
                    // render of a video ad takes the no-video path.
                    val video = videoContent?.takeIf { renderPlan.media == "video" }
                    if (video != null && video.adVerifications.isNotEmpty()) {
                        val omid = owner.omidVideoSession
                        // The session is created at most once per ad: only from state NONE, ending
                        // as STARTED or FAILED according to createSession. A video with no
                        // verifications gets neither OMID setup nor the container refresh.
                        if (omid != null && ad.nativeVideoOmidSessionState == AdSettings.NONE) {
                            ad.nativeVideoOmidSessionState =
                                if (omid.createSession(webViewRef, video.adVerifications, video.skipOffsetSeconds)) AdSettings.STARTED else AdSettings.FAILED
                        }
                    } else if (video == null) {
                        // No video to track: the container handles the shown state itself.
                        webViewRef.nativeShown = true
                        webViewRef.refresh()
                    }
                    owner.onShown?.invoke()
                }
                "firstQuartile" -> {
                    owner.requestController?.let {
                        if (!it.midFired) {
                            it.midFired = true
                            TrackingEvents.fireUrls(it.trackers.firstQuartileUrls)
                        }
                        ad.nativeVideoVastFiredMask = it.firedFlags
                    }
                    owner.omidVideoSession?.reportFirstQuartile()
                }
                "unmuted" -> {
                    owner.requestController?.let { TrackingEvents.fireUrls(it.trackers.unmuteUrls) }
                    owner.omidVideoSession?.setVolume(false)
                }
                "videoComplete" -> {
                    owner.requestController?.let {
                        // Unlike the quartile events, no one-shot flag is checked here;
                        // fireTrackers runs on every videoComplete.
                        it.fireTrackers()
                        ad.nativeVideoVastFiredMask = it.firedFlags
                    }
                    owner.omidVideoSession?.complete()
                }
                "videoReplay" -> SdkLogger.info("NativeAdPlayerSurface", "native video replayed by the user (instanceId=$expectedInstanceId)")
                "nativeRenderFailed" -> run {
                    // Playback and image failures are tolerated. Any other code fails the render,
                    // and a missing code is reported as unknown.
                    when (val code = data["code"] as? String) {
                        "nativeVideoPlayback", "nativeImageFailed" -> Unit
                        else -> owner.failRender("Native player render failed: ${code ?: "unknown"}", true)
                    }
                }
                else -> Unit
            }
        }
        else -> run {
            // Dismissal requests: only the error id fails the render, and nothing happens once the
            // host is destroyed.
            val id = p1 as String
            if (owner.destroyed) return@run Unit
            when (id) {
                "error" -> owner.failRender("Player requested dismissal after an error", false)
                else -> Unit
            }
        }
    }
}
