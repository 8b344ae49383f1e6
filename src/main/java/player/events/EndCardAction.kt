package player.events

import io.meltavan.sdk.fullscreen.FullscreenAdActivity
import io.meltavan.sdk.fullscreen.FullscreenVideoSurface

import unnamed.AdEventFactory
import unnamed.EventReporter
import unnamed.EventType
import unnamed.FullscreenAdController2

/**
 * Hands the end card state of a fullscreen session to its host; [kind] selects what is done.
 */
internal class EndCardAction(
    val host: FullscreenAdController2.PresentationSession,
    val session: FullscreenVideoSurface,
    val kind: Int,
) : () -> Unit {

    // The activity is not kept; this form always reports the end card as shown.
    constructor(
        activity: FullscreenAdActivity,
        host: FullscreenAdController2.PresentationSession,
        session: FullscreenVideoSurface,
    ) : this(host, session, 1)

    /**
     * Kind 0 binds settings, kind 1 reports EndCardShown itself, and any other value lets the host
     * report it.
     */
    override fun invoke() {
        when (kind) {
            // Reports the impression with the session's ad state and no render diagnostic.
            0 -> host.onImpression(session.adState, null)

            // Reports EndCardShown with the config the host's controller loaded, or a fresh one.
            1 -> {
                val startCard = session.startCard
                val controller = host.controller
                val ev = AdEventFactory.createEvent(
                    EventType.EndCardShown,
                    controller.loadConfig ?: controller.createLoadConfig(),
                    host.getCreativeId(),
                    extraData = AdEventFactory.buildDismissData(startCard)
                )
                EventReporter.report(ev)
            }

            else -> host.reportShown(
                session.adState,
                session.startCard,
                session.eventBridge.playerBoot
            )
        }
    }
}
