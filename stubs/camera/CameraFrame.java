// Stand-in for an analysed CameraX frame (ImageProxy) as the name camera.CameraFrame: its image
// (planes) and frame info, whose transform maps buffer pixels to the camera sensor.
package camera;

import android.graphics.Matrix;

public class CameraFrame {
    public final f0.z1_2 image;
    public final FrameInfo frameInfo;

    public CameraFrame(f0.z1_2 image, Matrix sensorToBuffer) {
        this.image = image;
        this.frameInfo = new FrameInfo(sensorToBuffer);
    }

    public void close() {}

    public static final class FrameInfo {
        private final Matrix transform;

        FrameInfo(Matrix transform) {
            this.transform = transform;
        }

        public Matrix transformMatrix() {
            return new Matrix(transform);
        }
    }
}
