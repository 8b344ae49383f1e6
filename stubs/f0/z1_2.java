// Stand-in for CameraX's ImageProxy of an analysed camera frame (shrunk name f0.z1_2): b is the
// image, whose O() gives the planes (a() buffer, b() row stride, c() pixel stride).
package f0;

import java.nio.ByteBuffer;

public class z1_2 {
    public final Image b;

    public z1_2(Image image) {
        b = image;
    }

    public static final class Image {
        private final Plane[] planes;

        public Image(Plane... planes) {
            this.planes = planes;
        }

        public Plane[] O() {
            return planes.clone();
        }
    }

    public static final class Plane {
        private final ByteBuffer buffer;
        private final int rowStride, pixelStride;

        public Plane(ByteBuffer buffer, int rowStride, int pixelStride) {
            this.buffer = buffer;
            this.rowStride = rowStride;
            this.pixelStride = pixelStride;
        }

        public ByteBuffer a() {
            return buffer;
        }

        public int b() {
            return rowStride;
        }

        public int c() {
            return pixelStride;
        }
    }
}
