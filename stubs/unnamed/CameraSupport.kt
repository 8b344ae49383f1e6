// Stand-in for CameraX camera2 exposure control pieces (camera device, outside).
package unnamed

import androidx.concurrent.futures.CallbackToFutureAdapter

class CameraSupport {
    interface CaptureSession {
        fun addResultListener(listener: ExposureResultListener)
        fun refresh()
    }
    class ExposureResultListener(val index: Int, val completer: CallbackToFutureAdapter.Completer<Any?>)
    class State { val lock = Any(); var index = 0 }
    class ExposureControl(val control: CaptureSession, var active: Boolean) {
        val state = State()
        var runningCompleter: CallbackToFutureAdapter.Completer<Any?>? = null
        var runningListener: ExposureResultListener? = null
        fun cancelRunning() { runningCompleter = null; runningListener = null }
    }
}
