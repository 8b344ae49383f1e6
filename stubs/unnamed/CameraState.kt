// Stand-in for CameraX's camera state events (camera device, outside).
package unnamed

class CameraState {
    class CameraStateEvent(val type: String)
}
