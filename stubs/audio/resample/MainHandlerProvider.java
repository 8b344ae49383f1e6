// Stand-in for a shrunk class-init marker (googlesignin/b_2 case 11, reached by no job).
package audio.resample;

public final class MainHandlerProvider {
    public static int stable;
}
