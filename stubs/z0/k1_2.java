// Stand-in for a shrunk library internal (CameraX VideoCapture surface-update callback) named in a branch of app/audio/MultiCallbackHandler.kt
// that no job reaches; only the members it calls.
package z0;

public class k1_2 {
    public k1_2(Object videoCapture, Object updated, Object completer, Object builder) {}
}
