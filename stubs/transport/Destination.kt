// Stand-in for datatransport's TransportContext (its backend name).
package transport

fun interface Destination {
    fun backendName(): String
}
