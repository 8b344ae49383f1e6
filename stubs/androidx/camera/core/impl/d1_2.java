// Stand-in for a shrunk library internal (CameraX camera capture result) named in a branch of app/audio/MultiCallbackHandler.kt
// and androidx/camera/core/impl/r2_2.kt (case 0 sorts by b()) that no job reaches; only the members they call.
package androidx.camera.core.impl;

public class d1_2 {
    public long timestamp;

    public long b() {
        return timestamp;
    }
}
