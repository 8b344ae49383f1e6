// Stand-in for a CameraX capture-result matcher (shrunk internal).
package unnamed

import android.hardware.camera2.TotalCaptureResult

fun interface ResultMatcher {
    fun matches(result: TotalCaptureResult?): Boolean
}
