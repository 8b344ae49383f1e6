// Stand-in for a shrunk Facebook SDK utility (jf.p0) that no artifact has.
package jf;

public final class p0 {
    /** Whether data processing is restricted; no restriction is configured here. */
    public static boolean restricted;

    public static boolean x() {
        return restricted;
    }
}
