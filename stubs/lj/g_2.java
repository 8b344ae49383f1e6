// Stand-in for a shrunk Tink key builder (lj.g_2) that tink-android does not have.
package lj;

public final class g_2 {
    public Object a_4;
    public Object b;
    public Object c;
    public Integer d;

    public static g_2 a(Object unused) {
        return new g_2();
    }

    public kj.f_2 a() {
        return new kj.f_2(a_4, d, b, c);
    }
}
