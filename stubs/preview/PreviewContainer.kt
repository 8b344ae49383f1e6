// Stand-in for camera-view's PreviewView/CameraController pair (camera-view is not built here).
package preview

import androidx.lifecycle.LiveData

class PreviewContainer(var controller: Controller?) {
    interface Controller {
        val pinchToZoomEnabled: Boolean
        val zoomState: LiveData<*>
        fun isAttached(): Boolean
        fun setZoomRatio(ratio: Float)
    }
}
