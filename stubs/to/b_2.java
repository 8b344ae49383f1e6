// Stand-in for the Pelveno SDK's shrunk app inbox (to.b_2); the SDK is not in the tree.
package to;

public final class b_2 {
    public static final String b = "AppInbox";
    public final jo.a a = new jo.a();
}
