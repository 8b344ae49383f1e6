// Stand-in for the Facebook SDK's shrunk error report (pf.a) that no artifact has.
package pf;

import java.io.File;

public final class a {
    public final String b;
    public final Long c;

    public a(File file) {
        b = file.length() > 0 ? file.getName() : null;
        c = file.exists() ? file.lastModified() : null;
    }
}
