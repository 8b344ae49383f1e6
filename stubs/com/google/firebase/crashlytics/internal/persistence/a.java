// Stand-in for a shrunk report-file filter (persistence.a) that firebase-crashlytics does not have.
package com.google.firebase.crashlytics.internal.persistence;

import java.io.File;
import java.io.FilenameFilter;

public final class a implements FilenameFilter {
    private final int kind;

    public a(int kind) {
        this.kind = kind;
    }

    /** Kind 5 takes crash-shield reports, any other kind error reports. */
    @Override
    public boolean accept(File dir, String name) {
        return name.startsWith(kind == 5 ? "shield_log_" : "error_log_") && name.endsWith(".json");
    }
}
