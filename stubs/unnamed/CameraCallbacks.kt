// Stand-in for CameraX camera2 callback forwarders (camera device, outside).
package unnamed

import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraDevice

class CameraCallbacks {
    class CaptureCallbacks { class Forwarder(val callback: CameraCaptureSession.CaptureCallback) }
    class DeviceCallbacks { class Forwarder(val callback: CameraDevice.StateCallback) }
}
