package player.events

import unnamed.AdEventFactory
import unnamed.EventReporter
import unnamed.EventType
import unnamed.FullscreenAdController2

/**
 * Reports a click to the backend analytics and then tells the host of the click.
 *
 * Every [kind] does the same.
 */
internal class ClickAction(
    val host: FullscreenAdController2.PresentationSession,
    val kind: Int,
) : () -> Unit {
    override fun invoke() {
        val controller = host.controller
        val ev = AdEventFactory.createEvent(
            EventType.Clicked,
            controller.loadConfig ?: controller.createLoadConfig(),
            host.getCreativeId()
        )
        EventReporter.report(ev)
        // Runs only after the report call returns.
        host.onClicked()
    }
}
