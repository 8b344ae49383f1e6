// Stand-in for a shrunk library internal (CameraX Logger) named in a branch of app/audio/MultiCallbackHandler.kt
// that no job reaches; only the members it calls.
package f0;

public final class m1_2 {
    private m1_2() {}

    public static void a(String tag, String message) {
        android.util.Log.d(tag, message);
    }
}
