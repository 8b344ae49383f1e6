// Stand-in for a shrunk library internal (CameraX direct executor) named in a branch of app/audio/MultiCallbackHandler.kt
// that no job reaches; only the members it calls.
package xb;

public enum h_2 implements java.util.concurrent.Executor {
    INSTANCE;

    @Override
    public void execute(Runnable command) {
        command.run();
    }
}
