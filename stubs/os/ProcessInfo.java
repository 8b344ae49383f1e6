// Stand-in for a shrunk OS-info value holder giving the process id (googlesignin/b_2, reached by no job).
package os;

public final class ProcessInfo {
    public static final Companion Companion = new Companion();
    public static final String value = String.valueOf(android.os.Process.myPid());

    public static final class Companion {
    }
}
