// Stand-in for a shrunk library internal (CameraX video capture result listener) named in a branch of app/audio/MultiCallbackHandler.kt
// that no job reaches; only the members it calls.
package v0;

public class f_2 {
    public static class a {
        public Target a;
    }

    public interface Target {
        void u(androidx.camera.core.impl.d1_2 result, Object progress, Object time);
    }
}
