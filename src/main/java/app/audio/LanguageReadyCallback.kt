/*
 * Runs when the set of available translation models arrives for a live translation request. It
 * first discards the result if the activity has since started another request or replaced its
 * translator. It then checks that both the source and target languages are covered. If they are,
 * it chains further work on the translator's task and attaches a `RequestCallback` carrying the
 * same request id.
 */
package app.audio

import callbacks.RequestCallback
import co.fentenor.geniechat.LiveTextTranslationActivity
import com.google.mlkit.nl.translate.internal.a
import com.google.mlkit.nl.translate.internal.q_2
import download.ModelDownloadOptions
import executors.ImmediateExecutor
import io.flutter.plugins.googlesignin.d_2
import models.TranslationModel

class LanguageReadyCallback(
    val requestId: Int,
    val activity: LiveTextTranslationActivity,
    val activeTranslator: a,
    val sourceLanguage: String,
    val targetLanguage: String,
) : Function1<Set<TranslationModel>, Unit> {
    override fun invoke(availableModels: Set<TranslationModel>) {
        if (requestId != activity.translationRequestId || activity.translator !== activeTranslator) return
        // "en" is always added, so English counts as available even when no English model is in
        // the set.
        val languages = availableModels.mapTo(mutableSetOf()) { model ->
            LiveTextTranslationActivity.toLanguageCode(model.modelLanguage)
        }.apply { add("en") }
        // If either language is missing, nothing is chained and no callback runs for this request.
        if (sourceLanguage !in languages || targetLanguage !in languages) return
        val conditionsBuilder = ModelDownloadOptions.Builder()
        val conditions = ModelDownloadOptions(false, conditionsBuilder.wifiRequired, null)
        activeTranslator.f.continueWithTask(ImmediateExecutor.INSTANCE, q_2(activeTranslator, conditions))
            .addOnSuccessListener(
                d_2(
                    RequestCallback(requestId, activity, activeTranslator, 1),
                    12,
                ),
            )
    }
}
