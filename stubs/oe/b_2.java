// Stand-in for a shrunk library internal (Facebook research task) named in a branch of app/audio/MultiCallbackHandler.kt
// that no job reaches; only the members it calls.
package oe;

public class b_2 implements Runnable {
    public b_2(String identifier, int kind) {}

    @Override
    public void run() {}
}
