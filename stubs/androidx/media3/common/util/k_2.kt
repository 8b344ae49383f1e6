// Stand-in for a CameraX capture-result check under a shrunk name (camera device, outside).
package androidx.media3.common.util

import android.hardware.camera2.TotalCaptureResult

interface k_2 {
    fun matchesCapture(result: TotalCaptureResult): Boolean
}
