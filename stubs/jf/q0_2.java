// Stand-in for a shrunk Facebook SDK validation helper (jf.q0_2) that no artifact has.
package jf;

public final class q0_2 {
    public static void c(Object value) {
        if (value == null) throw new NullPointerException("Argument cannot be null");
    }
}
