// Stand-in for the Pelveno SDK's shrunk logger (yo.e_2); the SDK is not in the tree.
package yo;

import android.util.Log;

public final class e_2 {
    public static void h(String tag, Object... parts) {
        StringBuilder b = new StringBuilder();
        for (Object p : parts) b.append(p);
        Log.d(tag, b.toString());
    }

    public static void f(String tag, String message, Throwable error) {
        Log.e(tag, message, error);
    }
}
