// Stand-in for datatransport's default scheduler (backends and the store guard).
package scheduling

import java.util.logging.Logger

class EventScheduler(val backends: Any, val guard: Any) {
    companion object {
        @JvmField val LOGGER: Logger = Logger.getLogger("TransportRuntime")
    }
}
