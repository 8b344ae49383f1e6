// Stand-in for a shrunk library internal (CameraX enable runnable) named in a branch of app/audio/MultiCallbackHandler.kt
// that no job reaches; only the members it calls.
package xb;

public class q_2 implements Runnable {
    public q_2(java.util.concurrent.atomic.AtomicBoolean flag, Object completer, Object provider, int kind) {}

    @Override
    public void run() {}
}
