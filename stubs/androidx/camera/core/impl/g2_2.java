// Stand-in for a shrunk library internal (CameraX session resources) named in a branch of app/audio/MultiCallbackHandler.kt
// that no job reaches; only the members it calls.
package androidx.camera.core.impl;

public class g2_2 {
    public void a() {}
}
