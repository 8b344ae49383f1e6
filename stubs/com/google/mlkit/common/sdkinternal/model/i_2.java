// Stand-in for ML Kit's remote model manager of translate models (shrunk name i_2); the model
// server can't be reached here, so a download is recorded at once in the set of downloaded
// models, which lives as long as the process.
package com.google.mlkit.common.sdkinternal.model;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.util.LinkedHashSet;
import java.util.Set;
import kk.b_2;

public final class i_2 {
    private final Set<b_2> downloaded = new LinkedHashSet<>();

    /** download(model, conditions). */
    public synchronized Task<Void> b(b_2 model, ik.b_2 conditions) {
        downloaded.add(model);
        return Tasks.forResult(null);
    }

    /** isModelDownloaded(model). */
    public synchronized Task<Boolean> c(b_2 model) {
        return Tasks.forResult(downloaded.contains(model));
    }

    /** getDownloadedModels(). */
    public synchronized Task<Set<b_2>> a() {
        return Tasks.forResult(new LinkedHashSet<>(downloaded));
    }
}
