/*
 * Runs one of four single-argument handlers chosen by kind, each with the controller as receiver,
 * so they read and change its fields directly. Kind 0 expects a Boolean and drives the close
 * button overlay; kind 1 ignores its argument and sends the player its one-time "init" message;
 * kind 2 and every other kind expect a String, for a fatal failure and an external navigation. The
 * fatal path shares dismissOrigin and requestCloseAction with PlayerEventHandler, and the first
 * dismiss origin recorded is the one kept.
 */
package player.events

import io.meltavan.sdk.fullscreen.DismissOrigin
import io.meltavan.sdk.fullscreen.FullscreenController

import androidx.core.view.ViewCompat

import unnamed.AdFormat
import unnamed.AdTypeResolver
import unnamed.AdsConfig
import unnamed.ClickTrackingSender
import unnamed.SdkLogger
import unnamed.StoreUrlResolver

/**
 * Single-argument callbacks of a [FullscreenController]; [kind] selects which one runs.
 */
internal class PlayerCallback(
    val controller: FullscreenController,
    val kind: Int,
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        with(controller) {
            when (kind) {
                // Pauses the close button countdown, or resumes it when it was paused.
                0 -> {
                    val overlay = closeButtonOverlay
                    // The value must be a Boolean; null or any other type fails the cast. False
                    // does nothing unless the overlay is currently paused.
                    if (value as Boolean) {
                        overlay.pause()
                    } else if (overlay.paused) {
                        overlay.paused = false
                        // The timeout is rescheduled only when a callback exists and no task is
                        // pending, so resuming never starts a second timer.
                        if (overlay.onTimeout != null && overlay.pendingTask == null) {
                            overlay.scheduleTimeout()
                        }
                    }
                }

                // Sends the "init" message with the safe area insets, once.
                1 -> {
                    val view = playerView
                    val tracker = safeAreaCalculator
                    // The flag is set before anything is sent, so every later call is a no-op; a
                    // destroyed controller never sends "init".
                    if (!safeAreaEnabled && !destroyed) {
                        safeAreaEnabled = true
                        val density = context.resources.displayMetrics.density

                        // A negative top value means the insets were never measured; they are then
                        // read from the root window, and when none are available the values stay
                        // negative.
                        if (tracker.lastTopDp < 0) {
                            val insets = ViewCompat.getRootWindowInsets(view)
                            if (insets != null) {
                                tracker.diffInsets(insets, density)
                            }
                        }

                        // Unmeasured (negative) values fall back to 0, e.g. lastTopPx of -1 gives
                        // a top margin of 0.
                        closeButtonOverlay.updateMargins(
                            tracker.lastTopPx.takeIf { it >= 0 } ?: 0,
                            tracker.lastRightPx.takeIf { it >= 0 } ?: 0
                        )

                        val mode = if (loadConfig.adFormat == AdFormat.RewardedVideo) "rewarded" else "interstitial"
                        // Once the video has completed, the player is asked to use the end card
                        // frame as backdrop; otherwise no backdrop is passed.
                        val backdrop = if (videoCompleted) "endCardFrame" else null

                        view.postMessage(
                            "init",
                            buildPayload(
                                mode,
                                tracker.lastTopDp.takeIf { it >= 0 } ?: 0,
                                tracker.lastRightDp.takeIf { it >= 0 } ?: 0,
                                tracker.lastBottomDp.takeIf { it >= 0 } ?: 0,
                                tracker.lastLeftDp.takeIf { it >= 0 } ?: 0,
                                backdrop
                            )
                        )
                        // The pending flag is set first so that notifyVisibleIfReady can see it
                        // when it checks.
                        visiblePending = true
                        notifyVisibleIfReady()
                    }
                }

                // Fatal player failure: report the error and dismiss.
                2 -> {
                    val message = value as String
                    val failure = "fatal player failure: $message"
                    SdkLogger.error(tag, failure, 81)
                    onError?.invoke(failure)
                    val origin = DismissOrigin.fatal
                    // An origin recorded earlier is kept; the close action is still requested
                    // below.
                    if (dismissOrigin == null) {
                        dismissOrigin = origin
                    }
                    requestCloseAction?.invoke()
                }

                // External navigation from the companion; tracks the click when the URL was opened.
                else -> {
                    val url = value as String
                    SdkLogger.logPlain(tag, "companion external navigation: $url")
                    val options = AdTypeResolver.resolveAdType(AdsConfig.DEFAULT)
                    // Evaluation short-circuits, so a click is registered only when the URL
                    // opened, and onClick runs only when both calls return true.
                    if (StoreUrlResolver.openClickThrough(context, url, options) && registerClick()) {
                        if (getEvents().isNotEmpty()) {
                            ClickTrackingSender.sendClickTrackers(getEvents(), loadConfig, networkName)
                        }
                        onClick?.invoke()
                    }
                }
            }
        }
    }
}
