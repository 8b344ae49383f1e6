// Stand-in for a shrunk library internal (OM SDK tear-down runnable) named in a branch of app/audio/MultiCallbackHandler.kt
// that no job reaches; only the members it calls.
package unnamed;

public class n6_2 implements Runnable {
    public n6_2(ar.b_2 session, int kind) {}

    @Override
    public void run() {}
}
