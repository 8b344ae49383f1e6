// Stand-in for a shrunk library internal (CameraX image capture pipeline) named in a branch of app/audio/MultiCallbackHandler.kt
// that no job reaches; only the members it calls.
package unnamed;

public class c9 {
    public static class m {
        public Object c;
    }

    public static class f {
        public Pipeline v_3;
    }

    public static class Pipeline {
        public Request a;
    }

    public interface Request {
        com.google.common.util.concurrent.ListenableFuture<?> a(int jpegQuality, int rotation);
    }
}
