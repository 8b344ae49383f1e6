// Stand-in for the shrunk name of Compose runtime's error helper (googlesignin/b_2 case 8, reached by no job).
package j2;

public final class CompositionLocals {
    public static void throwError(String message) {
        throw new IllegalStateException(message);
    }
}
