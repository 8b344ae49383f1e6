// Stand-in for Tink's shrunk secret bytes (xj.b_2) that tink-android does not have.
package xj;

public final class b_2 {
    public final byte[] bytes;

    private b_2(byte[] bytes) {
        this.bytes = bytes;
    }

    public static b_2 a(byte[] value, kj.z access) {
        kj.z.a(access);
        return new b_2(value.clone());
    }
}
