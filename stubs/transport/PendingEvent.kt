// Stand-in for datatransport's event to send.
package transport

class PendingEvent(val payload: ByteArray)
