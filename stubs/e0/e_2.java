// Stand-in for a shrunk library internal (CameraX recording progress) named in a branch of app/audio/MultiCallbackHandler.kt
// that no job reaches; only the members it calls.
package e0;

public class e_2 {
    public Object h(androidx.camera.core.impl.d1_2 result) {
        return null;
    }

    public Object a(androidx.camera.core.impl.d1_2 result) {
        return null;
    }
}
