// Stand-in for a shrunk Tink key builder (lj.q_2) that tink-android does not have.
package lj;

public final class q_2 {
    public Object a_4;
    public Object b;
    public Integer c;

    public static q_2 a(Object unused) {
        return new q_2();
    }

    public kj.f_2 a() {
        return new kj.f_2(a_4, c, b);
    }
}
