// Stand-in for a shrunk coroutine channel-result helper (AdCallbackLambda case 3, reached by no job).
package as;

public final class r_2 {
    /** The received element, or null when the channel gave none. */
    public static Object b(Object result) {
        return result;
    }
}
