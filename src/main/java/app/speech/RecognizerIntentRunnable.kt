/*
 * Builds the speech-recognition intent for one session from the model, the partial-results flag,
 * the language tag and the offline preference, then stores it on the plugin's recognizerIntent
 * when run. Nothing is started here; only the intent is prepared.
 */
package app.speech

import android.content.Intent
import android.speech.RecognizerIntent
import java.util.Locale

internal class RecognizerIntentRunnable constructor(
    private val plugin: SpeechPlugin,
    private val model: ListeningModel,
    private val partialResults: Boolean,
    private val languageTag: String,
    private val preferOffline: Boolean
):Runnable {


    override fun run() {
            val recognizerIntent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
            plugin.log("In RecognizerIntent apply")
            // The search model maps to the web-search language model, and every other model falls
            // back to free form.
            if (model === ListeningModel.search) {
                recognizerIntent.putExtra(
                    RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                    RecognizerIntent.LANGUAGE_MODEL_WEB_SEARCH
                )
            } else {
                recognizerIntent.putExtra(
                    RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                    RecognizerIntent.LANGUAGE_MODEL_FREE_FORM
                )
            }
            plugin.log( "put model")
            val context = plugin.context
            // The calling package is added only when the plugin has a context; without one the
            // intent leaves it out.
            if (null != context) {
                recognizerIntent.putExtra("calling_package", context.applicationInfo.packageName)
            }
            plugin.log( "put package")
            recognizerIntent.putExtra(
                RecognizerIntent.EXTRA_PARTIAL_RESULTS,
                partialResults
            )
            plugin.log( "put partial")
            val currentLang: String = Locale.getDefault().toLanguageTag()
            // The language is set only when it differs exactly from the device default: on an
            // en-US device, "en-US" adds nothing, while "fr-FR" adds EXTRA_LANGUAGE.
            if (languageTag != currentLang) {
                recognizerIntent.putExtra(
                    RecognizerIntent.EXTRA_LANGUAGE,
                    languageTag
                )
                plugin.log( "put languageTag")
            }

            // The offline extra is only ever put as true; false leaves it absent so the
            // recognizer's own default applies.
            if (preferOffline) {
                recognizerIntent.putExtra(
                    RecognizerIntent.EXTRA_PREFER_OFFLINE,
                    preferOffline
                )
            }
            // Asks for at most 10 alternatives per result.
            recognizerIntent.putExtra(
                RecognizerIntent.EXTRA_MAX_RESULTS,
                10
            )
            plugin.recognizerIntent = recognizerIntent

    }

}
