// Stand-in for a connection-state listener registry (shrunk internal).
package registry

import connection.ConnectionState

class ListenerRegistry {
    fun interface Listener { fun onChanged(state: ConnectionState, initial: Boolean) }
    val lock = Any()
    val listeners = ArrayList<Listener>()
}
