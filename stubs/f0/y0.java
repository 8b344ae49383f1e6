// Stand-in for CameraX's ImageCapture.OnImageSavedCallback (shrunk name f0.y0): a = onError,
// b = onImageSaved.
package f0;

public interface y0 {
    void a(a1_2 exception);

    void b(x0_2.g_2 outputFileResults);
}
