// Stand-in for a shrunk Tink parameters builder (lj.u_2) that tink-android does not have.
package lj;

import java.util.Arrays;

public final class u_2 {
    public Integer a;
    public Integer b;
    public Integer c;
    public Object d;
    public Object e;

    public static u_2 a(Object unused) {
        return new u_2();
    }

    /** The parameters as a list of the set values. */
    public Object a() {
        return Arrays.asList(a, b, c, d, e);
    }
}
