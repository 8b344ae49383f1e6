package player.events

import io.meltavan.sdk.fullscreen.FullscreenAdActivity
import io.meltavan.sdk.fullscreen.FullscreenVideoSurface

import unnamed.AdEventFactory
import unnamed.EventReporter
import unnamed.EventType
import unnamed.FullscreenAdController
import unnamed.SessionHostMarker

/**
 * Hands the end card state of a fullscreen session to its host; [kind] selects what is done.
 */
internal class EndCardAction(
    val host: SessionHostMarker,
    val session: FullscreenVideoSurface,
    val kind: Int,
) : () -> Unit {

    // The activity is not kept; this form always reports the end card as shown.
    constructor(
        activity: FullscreenAdActivity,
        host: SessionHostMarker,
        session: FullscreenVideoSurface,
    ) : this(host, session, 1)

    /**
     * Kind 0 binds settings, kind 1 reports EndCardShown itself, and any other value lets the host
     * report it.
     */
    override fun invoke() {
        when (kind) {
            // Binds the session's ad state with null as the second argument and reports nothing.
            0 -> host.bindSettings(session.adState, null)

            // Reports EndCardShown with the config the host's controller loaded, or a fresh one.
            1 -> {
                val startCard = session.startCard
                // The host must be a FullscreenAdController.EndCardHost, or this cast throws
                // ClassCastException before anything is reported.
                val endCardHost = host as FullscreenAdController.EndCardHost
                val controller = endCardHost.controller
                val ev = AdEventFactory.createEvent(
                    EventType.EndCardShown,
                    controller.loadConfig ?: controller.createLoadConfig(),
                    endCardHost.networkName(),
                    extraData = AdEventFactory.buildDismissData(startCard)
                )
                EventReporter.report(ev)
            }

            else -> (host as FullscreenAdController.EndCardHost).reportShown(
                session.adState,
                session.startCard,
                session.eventBridge.playerBoot
            )
        }
    }
}
