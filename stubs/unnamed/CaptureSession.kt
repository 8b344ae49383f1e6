// Stand-in for CameraX's capture session (camera device, outside).
package unnamed

import androidx.camera.core.impl.r_2

class CaptureSession {
    class Callbacks {
        val callbacks = ArrayList<r_2>()
        val executors = HashMap<r_2, java.util.concurrent.Executor>()
    }
    class PendingListeners { val listeners = HashSet<ResultMatcher>() }

    val captureCallbacks = Callbacks()
    private var updateId = 0
    var lastEvent: CameraState.CameraStateEvent? = null

    fun nextUpdateId(): Int = ++updateId
    fun handleStateEvent(event: CameraState.CameraStateEvent) { lastEvent = event }
}
