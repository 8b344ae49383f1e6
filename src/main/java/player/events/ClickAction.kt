package player.events

import unnamed.AdEventFactory
import unnamed.EventReporter
import unnamed.EventType
import unnamed.FullscreenAdController
import unnamed.SessionHostMarker

/**
 * Reports a click to the backend analytics and then lets the host finish.
 *
 * Every [kind] does the same.
 */
class ClickAction(
    val host: SessionHostMarker,
    val kind: Int,
) : () -> Unit {
    override fun invoke() {
        // A host that is not an EndCardHost throws ClassCastException here, so neither the report
        // nor finish happens.
        val clickHost = host as FullscreenAdController.EndCardHost
        val controller = clickHost.controller
        val ev = AdEventFactory.createEvent(
            EventType.Clicked,
            controller.loadConfig ?: controller.createLoadConfig(),
            clickHost.networkName()
        )
        EventReporter.report(ev)
        // Runs only after the report call returns.
        clickHost.finish()
    }
}
