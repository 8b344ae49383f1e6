// Stand-in for ML Kit translator's downloadModelIfNeeded continuation (shrunk name q_2): downloads
// the models of the translator's two languages ("en" needs none) under the given conditions into the
// model manager stand-in.
package com.google.mlkit.nl.translate.internal;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.common.sdkinternal.model.i_2;

public class q_2 implements Continuation<Void, Task<Void>> {
    private final a translator;
    private final ik.b_2 conditions;

    public q_2(a translator, ik.b_2 conditions) {
        this.translator = translator;
        this.conditions = conditions;
    }

    @Override
    public Task<Void> then(Task<Void> loaded) {
        i_2 models = (i_2) ik.d_2.b().a.get(kk.b_2.class).get();
        for (String language : new String[] {translator.sourceLanguage, translator.targetLanguage}) {
            if (!"en".equals(language)) models.b(new kk.b_2(language, null), conditions);
        }
        return Tasks.forResult(null);
    }
}
