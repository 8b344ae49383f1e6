// Stand-in for the native-code protector's entry point (np.dcc.protect, not served): stub(n) binds the
// native methods of the calling class from the protector's library, which this JVM does not have, so
// nothing is bound and those native methods stay unlinked.
package np.dcc.protect;

public final class EntryPoint {
    public static void stub(int classIndex) {
    }
}
