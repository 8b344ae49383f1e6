// Stand-in for a shrunk library internal (CameraX effects processor holder) named in a branch of app/audio/MultiCallbackHandler.kt
// that no job reaches; only the members it calls.
package q0;

public class e_2 {
    public s0.e_2.Processor a;
}
