/*
 * Filters ad events and sends them in the background. Null events are dropped, and events are
 * logged and skipped while reporting is disabled or no sender is set. An accepted event is passed,
 * with the current sender, to an EventReportCoroutine launched on the shared scope.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import java.util.concurrent.Executors

object EventReporter {
    @Volatile
    var enabled = true

    @Volatile
    internal var reporter: EventSender? = null

    val store = EventPayloadBuilder()

    // Events are sent one after another on a dedicated single thread.
    private val scope = CoroutineScope(
        Executors.newSingleThreadExecutor().asCoroutineDispatcher()
    )

    fun report(event: AdEvent?) {
        if (event == null) {
            return
        }
        if (!enabled) {
            SdkLogger.logPlain("EventReporter", "Event reporting disabled, skipping: $event")
            return
        }
        // The volatile field is read once, so a concurrent reset to null cannot fall between the
        // check and the launch.
        val activeReporter = reporter
        if (activeReporter == null) {
            SdkLogger.logPlain("EventReporter", "EventReporter not initialized, skipping: $event")
            return
        }
        SdkLogger.logPlain("EventReporter", "Reporting $event")
        @Suppress("UNCHECKED_CAST")
        scope.launch(block = EventReportCoroutine(event, activeReporter, null) as suspend CoroutineScope.() -> Unit)
    }
}
