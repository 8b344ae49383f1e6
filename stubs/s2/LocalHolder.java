// Stand-in for a shrunk Compose local holder (googlesignin/b_2 cases 26-28, reached by no job).
package s2;

import j2.CompositionLocalHolder;

public final class LocalHolder {
    public static final CompositionLocalHolder local = new CompositionLocalHolder();
}
