// Stand-in for a shrunk library internal (CameraX detection-pass consumer) named in a branch of app/audio/MultiCallbackHandler.kt
// that no job reaches; only the members it calls.
package f0;

public interface m2_2 {
    void c(j2_2.f_2 input);
}
