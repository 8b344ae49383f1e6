// Stand-in for CameraX's bitmap hand-off runnable (plain: nothing to deliver to here).
package capturepipeline

import android.graphics.Bitmap

class BitmapCallbackTask(val request: CaptureRequest, val bitmap: Bitmap) : Runnable {
    override fun run() {}
}
