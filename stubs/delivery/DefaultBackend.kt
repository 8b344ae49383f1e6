// Stand-in for datatransport's CCT backend: prepares an event for storage.
package delivery

import transport.PendingEvent

class DefaultBackend {
    fun prepare(event: PendingEvent): Any = event
}
