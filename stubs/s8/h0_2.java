// Stand-in for a shrunk library internal (media3 loader) named in a branch of app/audio/MultiCallbackHandler.kt
// that no job reaches; only the members it calls.
package s8;

public interface h0_2 {
    void g(Object a, Object b, x callback);
}
