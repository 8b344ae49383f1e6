// Stand-in for a shrunk library internal (CameraX image processing runnable) named in a branch of app/audio/MultiCallbackHandler.kt
// that no job reaches; only the members it calls.
package mb;

public class t_2 implements Runnable {
    public t_2(Object a, Object b, Object c) {}

    @Override
    public void run() {}
}
