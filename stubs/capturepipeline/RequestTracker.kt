// Stand-in for CameraX's RequestWithCallback (abort flag, captured future, completion).
package capturepipeline

import com.google.common.util.concurrent.ListenableFuture

class RequestTracker(val request: CaptureRequest, val imageCaptured: Captured) {
    class Captured(val future: ListenableFuture<*>)
    var isAborted = false
    var completed = false
    fun markCompleted() { completed = true }
}
