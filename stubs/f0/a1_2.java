// Stand-in for CameraX's ImageCaptureException (shrunk name f0.a1_2).
package f0;

public class a1_2 extends Exception {
    public a1_2(String message, Throwable cause) {
        super(message, cause);
    }
}
