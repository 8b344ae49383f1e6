// Stand-in for a shrunk library internal (CameraX ProcessCameraProvider internals) named in a branch of app/audio/MultiCallbackHandler.kt
// that no job reaches; only the members it calls.
package unnamed;

public class za {
    public static class g {
        public final Object a = new Object();
        public Object d;
    }

    public static class j {
        public j(Object camera) {}
    }

    public static class i {
        public i(Object completer, Object camera) {}
    }
}
