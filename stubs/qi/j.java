// Stand-in for a shrunk library internal (CameraX function wrapper) named in a branch of app/audio/MultiCallbackHandler.kt
// that no job reaches; only the members it calls.
package qi;

public class j {
    public Object b;

    public j(Object b, int kind) {
        this.b = b;
    }
}
