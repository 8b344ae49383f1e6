// Stand-in for a shrunk OS-info value holder giving the API level (googlesignin/b_2, reached by no job).
package os;

public final class ApiLevelInfo {
    public static final Companion Companion = new Companion();
    public static final String value = String.valueOf(android.os.Build.VERSION.SDK_INT);

    public static final class Companion {
    }
}
