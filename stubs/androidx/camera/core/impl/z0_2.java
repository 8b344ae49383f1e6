// Stand-in for a shrunk library internal (CameraX CaptureConfig) named in a branch of app/audio/MultiCallbackHandler.kt
// that no job reaches; only the members it calls.
package androidx.camera.core.impl;

public class z0_2 {
    public static final Object i = "camerax.core.captureConfig.rotation";
    public static final Object j = "camerax.core.captureConfig.jpegQuality";
    public Config b;

    public interface Config {
        Object g(Object key, Object defaultValue);
    }

    public static class a {
        public void b(Object callback) {}
    }
}
