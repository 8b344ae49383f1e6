// Stand-in for CameraX's ZoomState as named by the shrunk code.
package capture

interface ZoomInfo {
    fun zoomRatio(): Float
    fun minZoomRatio(): Float
    fun maxZoomRatio(): Float
}
