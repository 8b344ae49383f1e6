// Stand-in for a shrunk OS-info value holder giving the default locale (googlesignin/b_2, reached by no job).
package os;

public final class LocaleInfo {
    public static final Companion Companion = new Companion();
    public static final String value = java.util.Locale.getDefault().toLanguageTag();

    public static final class Companion {
    }
}
