// Stand-in for a shrunk library internal (CameraX CameraXExecutors) named in a branch of app/audio/MultiCallbackHandler.kt
// that no job reaches; only the members it calls.
package k0;

import java.util.concurrent.Executor;

public final class b_2 {
    private b_2() {}

    /** directExecutor. */
    public static Executor a() {
        return Runnable::run;
    }

    /** mainThreadExecutor. */
    public static Executor d() {
        return Runnable::run;
    }
}
