// Stand-in for a shrunk library internal (credential state delivery runnable) named in a branch of app/audio/MultiCallbackHandler.kt
// that no job reaches; only the members it calls.
package a6;

public class k_2 implements Runnable {
    public k_2(Object primary, Object status, int kind) {}

    @Override
    public void run() {}
}
