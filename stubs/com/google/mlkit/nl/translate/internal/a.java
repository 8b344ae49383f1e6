// Stand-in for ML Kit's on-device Translator (TranslatorImpl, shrunk name a); its models can't run
// here. f is the translator's loading task; a model it needs is "downloaded" into the model manager
// stand-in (ik.d_2). translate(text) is a plain stand-in computed from its input and the pair: it
// answers "[source->target] text", and, as ML Kit's translate does, fails while a model of the pair
// is not downloaded.
package com.google.mlkit.nl.translate.internal;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.common.MlKitException;
import com.google.mlkit.common.sdkinternal.model.i_2;

public class a {
    public final String sourceLanguage;
    public final String targetLanguage;
    public final Task<Void> f = Tasks.forResult(null);

    public a(String sourceLanguage, String targetLanguage) {
        this.sourceLanguage = sourceLanguage;
        this.targetLanguage = targetLanguage;
    }

    public Task<String> translate(String text) {
        i_2 models = (i_2) ik.d_2.b().a.get(kk.b_2.class).get();
        for (String language : new String[] {sourceLanguage, targetLanguage}) {
            if (!"en".equals(language) && !models.c(new kk.b_2(language, null)).getResult()) {
                return Tasks.forException(new fk.a("Translation model not downloaded: " + language, MlKitException.FAILED_PRECONDITION));
            }
        }
        return Tasks.forResult("[" + sourceLanguage + "->" + targetLanguage + "] " + text);
    }
}
