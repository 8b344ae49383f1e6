// Stand-in for a shrunk OS-info value holder giving the first supported ABI (googlesignin/b_2, reached by no job).
package os;

public final class CpuInfo {
    public static final Companion Companion = new Companion();
    public static final String value = android.os.Build.SUPPORTED_ABIS.length > 0 ? android.os.Build.SUPPORTED_ABIS[0] : "";

    public static final class Companion {
    }
}
