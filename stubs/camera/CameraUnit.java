// Stand-in for the bound CameraX camera under the name camera.CameraUnit (its controls); the camera
// session stand-in unnamed.CameraSession.Active is one.
package camera;

public interface CameraUnit {
    unnamed.CameraSession.Control cameraControl();
}
