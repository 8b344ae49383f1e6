// Stand-in for a shrunk media3 extractor class (unnamed.i4) that no artifact has.
package unnamed;

public final class i4 implements b9.v_2 {
    public static b9.v_2 b() {
        return new i4();
    }
}
