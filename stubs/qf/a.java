// Stand-in for the Facebook SDK's shrunk thread-check holder (qf.a) that no artifact has.
package qf;

public final class a {
    public static final a a = new a();
}
