// Stand-in for the Pelveno SDK's shrunk entry singleton (an.a); the SDK is not in the tree.
package an;

public final class a {
    private static final a INSTANCE = new a();
    private final to.b_2 inbox = new to.b_2();

    public static a a() {
        return INSTANCE;
    }

    /** The app inbox. */
    public Object d() {
        return inbox;
    }
}
