// Stand-in for a shrunk Facebook SDK crash-shield flag holder (lf.a) that no artifact has.
package lf;

public final class a {
    public static boolean b;
}
