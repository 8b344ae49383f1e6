// Stand-in for a library callback type under a renamed name (CameraX capture-result check).
package callbacks

import android.hardware.camera2.TotalCaptureResult

interface Callbacker {
    fun matchesCapture(result: TotalCaptureResult): Boolean
}
