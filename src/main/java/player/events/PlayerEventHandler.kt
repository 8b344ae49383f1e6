package player.events

import io.meltavan.sdk.fullscreen.CreativeInfo
import io.meltavan.sdk.fullscreen.DismissOrigin
import io.meltavan.sdk.fullscreen.FullscreenController
import io.meltavan.sdk.fullscreen.NetworkInfo
import io.meltavan.sdk.fullscreen.RenderDiagnostic

import unnamed.AdEventFactory
import unnamed.EventReporter
import unnamed.EventType
import unnamed.ImpressionTracker
import unnamed.SdkLogger

/**
 * Two-argument callbacks of a [FullscreenController]: [kind] 0 handles player events,
 * any other value handles a dismiss requested by the player.
 */
class PlayerEventHandler(
    val controller: FullscreenController,
    val kind: Int,
) : (String, Any?) -> Unit {
    override fun invoke(type: String, data: Any?) {
        with(controller) {
            when (kind) {
                0 -> {
                    @Suppress("UNCHECKED_CAST")
                    val payload = data as Map<String, Any?>
                    // Unknown event types are ignored.
                    when (type) {
                        "videoComplete" -> {
                            // Acted on once. Repeated videoComplete events do nothing.
                            if (!videoCompleted) {
                                videoCompleted = true
                                closeButtonOverlay.onVideoCompleted()
                                onVideoComplete?.invoke()
                            }
                        }

                        "error" -> {
                            // A diagnostic that fails to parse keeps the previous
                            // currentStateInfo.
                            if (isRewardedFormat()) {
                                val stateInfo = RenderDiagnostic.parse(payload)
                                if (stateInfo != null) {
                                    currentStateInfo = stateInfo
                                }
                            }
                            // A missing code is logged as "unknown".
                            val code = payload["code"]?.toString() ?: "unknown"
                            SdkLogger.logWithError(tag, "player reported error [$code]", 87)

                            // A blank frame is only reported once the impression was counted.
                            if (code == "blankFrame" && hasReportedImpression) {
                                val ev = AdEventFactory.createEvent(
                                    EventType.BlankFrame,
                                    loadConfig,
                                    networkName
                                )
                                EventReporter.report(ev)
                            }
                        }

                        "shown" -> {
                            val view = playerView
                            view.isPlayerReady = true
                            view.notifyCreativeShown()
                            applyBackground()

                            // Repeated "shown" events still mark the view ready and reapply the
                            // background. Network info, creative info and onShown happen only the
                            // first time.
                            if (!hasReportedShown) {
                                hasReportedShown = true
                                currentNetworkInfo = NetworkInfo.fromPayload(payload)
                                activeOffer = CreativeInfo.fromPayload(payload)
                                onShown?.invoke()
                            }
                        }

                        "impression" -> {
                            if (!hasReportedImpression) {
                                hasReportedImpression = true

                                // Unlike the "error" branch, a null parse result here replaces
                                // currentStateInfo.
                                if (isRewardedFormat()) {
                                    currentStateInfo = RenderDiagnostic.parse(payload)
                                }

                                // Because the flag is set first, each impression URL is tracked
                                // once per controller.
                                for (url in impressionUrls()) {
                                    ImpressionTracker.trackImpression(url)
                                }
                                onImpression?.invoke()
                            }
                        }

                        "closeRequested" -> {
                            // Every closeRequested replaces the pending creative info and does not
                            // dismiss.
                            pendingCreativeInfo = CreativeInfo.fromPayload(payload)

                            if (isRewardedFormat()) {
                                // The result goes to currentRewardInfo, not currentStateInfo, and
                                // may be null.
                                currentRewardInfo = RenderDiagnostic.parse(payload)
                            }
                        }
                    }
                }

                else -> {
                    val reason = type
                    // The data must be a String or null, or this throws ClassCastException.
                    val detail = data as String?
                    val description = if (detail != null) "$reason: $detail" else reason
                    SdkLogger.log(tag, "player requested dismiss ($description)")

                    // An error before the impression is passed on as a load failure.
                    if (reason == "error" && !hasReportedImpression) {
                        // Passes the player's detail when present, otherwise a fixed message.
                        onError?.invoke(detail ?: "player requested dismiss with reason=error")
                    }

                    val origin = DismissOrigin("player", reason)
                    // The first dismiss origin is kept, and a later dismiss does not overwrite it.
                    if (dismissOrigin == null) {
                        dismissOrigin = origin
                    }
                    onDismiss?.invoke()
                }
            }
        }
    }
}
