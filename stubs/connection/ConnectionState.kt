// Stand-in for a connection state value (shrunk internal).
package connection

enum class ConnectionState { CONNECTED, DISCONNECTED }
