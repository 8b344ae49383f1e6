// Stand-in for Tink's shrunk secret-key access token (kj.z) that tink-android does not have.
package kj;

public final class z {
    public static void a(z access) {
        if (access == null) throw new NullPointerException("SecretKeyAccess required");
    }
}
