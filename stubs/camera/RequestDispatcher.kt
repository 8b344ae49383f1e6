// Stand-in for CameraX's request dispatcher: a pending request submitted under a lock.
package camera

class RequestDispatcher(private val submitter: (Any) -> Unit) {
    @JvmField val lock = Any()
    @JvmField var scheduledTask: Any? = null
    @JvmField var pendingRequest: Any? = null
    fun submit(request: Any) = submitter(request)
}
