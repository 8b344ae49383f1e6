// Stand-in for the Facebook SDK's shrunk feature manager (jf.o_2) that no artifact has.
package jf;

import java.util.EnumSet;
import java.util.Set;

public final class o_2 {
    public enum a { CrashShield, ThreadCheck }

    public static final Set<a> enabled = EnumSet.noneOf(a.class);

    public static boolean b(a feature) {
        return enabled.contains(feature);
    }
}
