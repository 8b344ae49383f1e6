// Stand-in for a shrunk library internal (CameraX FutureChain) named in a branch of app/audio/MultiCallbackHandler.kt
// that no job reaches; only the members it calls.
package l0;

public final class e_2 {
    private e_2() {}

    public static Object a(Object future) {
        return future;
    }
}
