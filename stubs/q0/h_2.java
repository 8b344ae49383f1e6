// Stand-in for a shrunk library internal (CameraX internal image processor) named in a branch of app/audio/MultiCallbackHandler.kt
// that no job reaches; only the members it calls.
package q0;

import java.util.concurrent.Executor;

public class h_2 {
    public Executor a;
}
