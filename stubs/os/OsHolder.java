// Stand-in for a shrunk OS-info holder (googlesignin/b_2 cases 17-21, reached by no job).
package os;

public final class OsHolder {
    public static final OsHolder INSTANCE = new OsHolder();
}
