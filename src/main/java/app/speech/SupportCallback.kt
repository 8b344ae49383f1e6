/*
 * Receives the outcome of a recognition-support check and passes the on-device languages, the
 * method result and the plugin's offline preference to LanguageDetailsChecker.b. On success and on
 * error alike, it then destroys the recognizer held in the shared reference.
 */
package app.speech

import android.speech.RecognitionSupport
import android.speech.RecognitionSupportCallback
import android.speech.SpeechRecognizer
import com.csdcorp.speech_to_text.LanguageDetailsChecker
import io.flutter.plugin.common.MethodChannel
import kotlin.jvm.internal.Ref

class SupportCallback(
    private val methodResult: MethodChannel.Result,
    private val plugin: SpeechPlugin,
    private val speechRecognizer: Ref.ObjectRef<SpeechRecognizer?>
) :
    RecognitionSupportCallback {

    override fun onSupportResult(recognitionSupport: RecognitionSupport) {
        LanguageDetailsChecker(methodResult, plugin.preferOffline)
            .b(recognitionSupport.supportedOnDeviceLanguages)
        val speechRecognizer1 = speechRecognizer.element
        if (speechRecognizer1 != null) {
            speechRecognizer1.destroy()
        }
    }

    override fun onError(error: Int) {
        // The error code is only logged on this path.
        plugin.log("error from checkRecognitionSupport: $error")
        val speechRecognizer1 = speechRecognizer.element
        if (speechRecognizer1 != null) {
            speechRecognizer1.destroy()
        }
    }

}
