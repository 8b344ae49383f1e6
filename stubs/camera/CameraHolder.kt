// Stand-in for a camera plugin's camera holder (enabled state).
package camera

class CameraHolder {
    class CameraState { var enabled = false }
    val cameraState = CameraState()
}
