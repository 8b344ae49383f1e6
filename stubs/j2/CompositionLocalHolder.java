// Stand-in for the shrunk name of a Compose CompositionLocal (googlesignin/b_2 cases 26-28, reached by no job).
package j2;

public final class CompositionLocalHolder {
}
