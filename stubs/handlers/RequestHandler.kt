// Stand-in for a shrunk credentials-style request handler (its listener).
package handlers

import app.bridge3.TaskRecord

class RequestHandler(private val listener: Listener) {
    interface Listener {
        fun onError(error: Any?)
        fun onResult(record: TaskRecord)
    }
    fun listener(): Listener = listener
    companion object { const val REQUEST_CODE = 0 }
}
