// Stand-in for the Facebook SDK's app-event queue as the shrunk code names it.
package app.events

import java.util.concurrent.Executors
import java.util.concurrent.ScheduledFuture

object Store {
    @JvmField val events = Events()
    @JvmField var flushThreshold = 100
    @JvmField var scheduledFlush: ScheduledFuture<*>? = null
    @JvmField val scheduler = Executors.newSingleThreadScheduledExecutor()
    @JvmField val flushRunnable = Runnable { flush(Reason.EVENT_THRESHOLD) }

    @JvmStatic fun flush(reason: Reason) { synchronized(events) { events.byApp.clear() } }

    /** Pending events per access-token/app-id pair. */
    class Events {
        @JvmField val byApp = HashMap<AccessTokenAppId, MutableList<TrackedEvent>>()

        fun stateFor(key: AccessTokenAppId): MutableList<TrackedEvent>? = byApp.getOrPut(key) { ArrayList() }

        fun eventCount(): Int = byApp.values.sumOf { it.size }
    }
}
