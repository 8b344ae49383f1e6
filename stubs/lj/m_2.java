// Stand-in for Tink's shrunk AesCtrHmacAead enum converters (lj.m_2) that tink-android does not have.
package lj;

public final class m_2 {
    /** Hash type from its proto value. */
    public static Object a(Object protoHash) {
        return protoHash;
    }

    /** Variant from the output prefix type. */
    public static Object b(Object outputPrefix) {
        return outputPrefix;
    }
}
