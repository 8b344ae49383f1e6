// Stand-in for CameraX's camera state events and capture-result checks (camera device, outside).
package unnamed

import android.hardware.camera2.TotalCaptureResult

class CameraState {
    class CameraStateEvent(val type: String)

    object Capability { val level = 0 }

    object ZoomCapability { val step = 0 }

    object StreamCapability { val mode = 0 }

    companion object {
        @JvmStatic
        fun checkResult(result: TotalCaptureResult, strict: Boolean): Boolean =
            throw UnsupportedOperationException("camera capture results are not served here")
    }
}
