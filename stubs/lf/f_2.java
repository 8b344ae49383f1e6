// Stand-in for the Facebook SDK's shrunk instrument-report utility (lf.f_2) that no artifact has.
package lf;

import java.io.File;
import org.json.JSONArray;

public final class f_2 {
    public static File dir;

    /** The report directory, or null where none is set. */
    public static File b() {
        return dir;
    }

    /** Sends the reports under the given key; the callback gets them back. */
    public static void f(String key, JSONArray reports, com.facebook.e_2 callback) {
        callback.run();
    }
}
