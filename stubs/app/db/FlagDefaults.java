// Stand-in for a shrunk flag-defaults holder (googlesignin/b_2 case 24, reached by no job).
package app.db;

public final class FlagDefaults {
    public static final Companion Companion = new Companion();

    public static final class Companion {
    }
}
