// Stand-in for a shrunk library internal (media3 extractor factory) named in a branch of app/audio/MultiCallbackHandler.kt
// that no job reaches; only the members it calls.
package s8;

public class p_2 {
    public Matcher d;

    public interface Matcher {
        boolean b(u7.u_2 format);

        Object c(u7.u_2 format);
    }

    public static class b_2 implements b9.v_2 {
        public b_2(u7.u_2 format) {}
    }
}
