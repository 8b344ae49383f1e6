// Stand-in for datatransport's TransportScheduleCallback.
package callback

fun interface ScheduleCallback {
    fun onScheduled(error: Exception?)
}
