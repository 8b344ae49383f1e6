// Stand-in for a shrunk library holder (googlesignin/b_2 case 13, reached by no job).
package n7;

public final class DefaultValues {
    public static final DefaultValues INSTANCE = new DefaultValues();
}
