// Stand-in for ML Kit's on-device Translator (TranslatorImpl, shrunk name a); its models can't run
// here. f is the translator's loading task; a model it needs is "downloaded" into the model manager
// stand-in (ik.d_2). Translation itself is not stood in: nothing built calls it.
package com.google.mlkit.nl.translate.internal;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class a {
    public final String sourceLanguage;
    public final String targetLanguage;
    public final Task<Void> f = Tasks.forResult(null);

    public a(String sourceLanguage, String targetLanguage) {
        this.sourceLanguage = sourceLanguage;
        this.targetLanguage = targetLanguage;
    }
}
