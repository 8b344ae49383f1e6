// Stand-in for the Pelveno SDK's shrunk initialisation check (yo.j); the SDK is not in the tree.
package yo;

public final class j {
    /** Throws when the SDK was not initialised; this stand-in is always initialised. */
    public static void e() {
    }
}
