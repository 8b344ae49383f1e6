// Stand-in for a shrunk library internal (CameraX capture result consumer) named in a branch of app/audio/MultiCallbackHandler.kt
// that no job reaches; only the members it calls.
package androidx.camera.core.impl;

public interface e1 {
    void f(d1_2 input);
}
