// Stand-in for a shrunk library internal (CameraX cancellation runnable) named in a branch of app/audio/MultiCallbackHandler.kt
// that no job reaches; only the members it calls.
package xb;

public class p_2 implements Runnable {
    public p_2(java.util.concurrent.atomic.AtomicBoolean flag, int kind) {}

    @Override
    public void run() {}
}
