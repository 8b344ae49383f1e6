// Stand-in for a shrunk library internal (CameraX capture pipeline detection pass) named in a branch of app/audio/MultiCallbackHandler.kt
// that no job reaches; only the members it calls.
package f0;

public class j2_2 {
    public Check c;

    public interface Check {
        boolean a();
    }

    public static class f_2 {
        public boolean e() {
            return false;
        }
    }
}
