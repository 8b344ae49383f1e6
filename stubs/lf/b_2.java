// Stand-in for the Facebook SDK's shrunk instrument report (lf.b_2) that no artifact has.
package lf;

import java.io.File;

public final class b_2 {
    private final File file;

    public b_2(File file, Object unused) {
        this.file = file;
    }

    /** A report is valid when its file holds data. */
    public boolean a() {
        return file != null && file.length() > 0;
    }

    @Override
    public String toString() {
        return file == null ? "" : file.getName();
    }
}
