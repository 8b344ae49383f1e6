// Stand-in for datatransport's event store guard: runs a section under its lock.
package persistence

import androidx.camera.core.impl.l1_2

class EventStore {
    fun runLocked(section: l1_2) = synchronized(this) { section.d() }
}
