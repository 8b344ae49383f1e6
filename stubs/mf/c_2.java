// Stand-in for the Facebook SDK's shrunk ANR handler (mf.c_2) that no artifact has.
package mf;

import java.util.concurrent.atomic.AtomicBoolean;

public final class c_2 {
    public static final AtomicBoolean a_4 = new AtomicBoolean(false);

    /** Sends stored ANR reports; none are stored by this stand-in. */
    public static void a() {
    }
}
