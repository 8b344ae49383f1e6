// Stand-in for a shrunk OS-info value holder giving the device brand (googlesignin/b_2, reached by no job).
package os;

public final class BrandInfo {
    public static final Companion Companion = new Companion();
    public static final String value = android.os.Build.BRAND;

    public static final class Companion {
    }
}
