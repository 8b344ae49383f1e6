// Stand-in for Tink's shrunk AesEax variant converter (lj.w_2) that tink-android does not have.
package lj;

public final class w_2 {
    public static Object a(Object outputPrefix) {
        return outputPrefix;
    }
}
