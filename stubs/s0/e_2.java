// Stand-in for a shrunk library internal (CameraX realtime derivative processor) named in a branch of app/audio/MultiCallbackHandler.kt
// that no job reaches; only the members it calls.
package s0;

public class e_2 {
    public enum e_3 { YUV, DEFAULT }

    public static void d(Object processor, boolean enabled) {}

    public static void c(Object processor) {}

    public static class Processor {
        public Object a;
        public Object c;
        public e_3 l;
        public Object m;

        public void k(Object config) {}
    }
}
