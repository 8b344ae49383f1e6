/*
 * Receives the player's messages on a controller, with kind choosing how they are read. Kind 0
 * routes by event type and casts the data to a map; types it does not match are ignored. The flags
 * videoCompleted, hasReportedShown and hasReportedImpression make their events act once. The
 * impression flag also gates blank-frame reporting and decides whether a player dismiss with
 * reason "error" is passed to onError. Any other kind treats the pair as a dismiss reason and
 * detail: it records the dismiss origin when none is set and then requests the close.
 */
package player.events

import io.meltavan.sdk.fullscreen.AdSettings
import io.meltavan.sdk.fullscreen.DismissOrigin
import io.meltavan.sdk.fullscreen.FitVerdict
import io.meltavan.sdk.fullscreen.FullscreenController
import io.meltavan.sdk.fullscreen.RenderDiagnostic

import unnamed.AdEventFactory
import unnamed.EventReporter
import unnamed.EventType
import unnamed.ImpressionTracker2
import unnamed.SdkLogger

/**
 * Two-argument callbacks of a [FullscreenController]: [kind] 0 handles player events,
 * any other value handles a dismiss requested by the player.
 */
internal class PlayerEventHandler(
    val controller: FullscreenController,
    val kind: Int,
) : (String, Any?) -> Unit {
    override fun invoke(type: String, data: Any?) {
        with(controller) {
            when (kind) {
                0 -> {
                    @Suppress("UNCHECKED_CAST")
                    val payload = data as Map<String, Any?>
                    when (type) {
                        "videoComplete" -> {
                            // Only the first completion resets the close button overlay and grants
                            // the reward through onReward.
                            if (!videoCompleted) {
                                videoCompleted = true
                                closeButtonOverlay.reset()
                                onReward?.invoke()
                            }
                        }

                        "error" -> {
                            // A diagnostic that fails to parse keeps the previous
                            // initialState.
                            if (isRewardedFormat()) {
                                val stateInfo = RenderDiagnostic.parse(payload)
                                if (stateInfo != null) {
                                    initialState = stateInfo
                                }
                            }
                            // A missing code is logged as "unknown", so only an exact "blankFrame"
                            // value reaches the report below.
                            val code = payload["code"]?.toString() ?: "unknown"
                            SdkLogger.error(tag, "player reported error [$code]", 87)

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
                            // These readiness steps run on every "shown" event; only the block
                            // guarded by hasReportedShown runs once.
                            view.isPlayerReady = true
                            view.markReady()
                            onReady()

                            if (!hasReportedShown) {
                                hasReportedShown = true
                                // STARTED is recorded only when the view's OMID manager has a JS
                                // session, NONE otherwise; primaryRequest is likewise taken only
                                // from the first "shown" payload.
                                lifecycleState = if (view.omidManager.jsSession != null) AdSettings.STARTED else AdSettings.NONE
                                primaryRequest = FitVerdict.fromPayload(payload)
                                onShown?.invoke()
                            }
                        }

                        "impression" -> {
                            if (!hasReportedImpression) {
                                hasReportedImpression = true

                                // Unlike the "error" branch, a null parse result here replaces
                                // initialState.
                                if (isRewardedFormat()) {
                                    initialState = RenderDiagnostic.parse(payload)
                                }

                                // Each overlay URL is tracked once, because the whole block is
                                // guarded by hasReportedImpression.
                                for (url in getOverlays()) {
                                    ImpressionTracker2.trackImpression(url)
                                }
                                onImpression?.invoke()
                            }
                        }

                        "closeRequested" -> {
                            // Unlike primaryRequest, this is overwritten on every close request.
                            activeRequest = FitVerdict.fromPayload(payload)

                            if (isRewardedFormat()) {
                                // The result goes to pendingAction, not initialState, and may be
                                // null.
                                pendingAction = RenderDiagnostic.parse(payload)
                            }
                        }
                    }
                }

                else -> {
                    val reason = type
                    // The detail may be null or a String; any other type fails the cast. For
                    // example, type "error" with null detail logs "error" and, before the
                    // impression, passes the fallback message to onError.
                    val detail = data as String?
                    val description = if (detail != null) "$reason: $detail" else reason
                    SdkLogger.logPlain(tag, "player requested dismiss ($description)")

                    // An error before the impression is passed on as a load failure.
                    if (reason == "error" && !hasReportedImpression) {
                        onError?.invoke(detail ?: "player requested dismiss with reason=error")
                    }

                    val origin = DismissOrigin("player", reason)
                    // The first recorded origin wins, so a later dismiss keeps an earlier fatal or
                    // player origin.
                    if (dismissOrigin == null) {
                        dismissOrigin = origin
                    }
                    // The close is requested even when an earlier origin was kept.
                    requestCloseAction?.invoke()
                }
            }
        }
    }
}
