package app.speech

import android.bluetooth.BluetoothHeadset
import android.content.Context
import android.content.Intent
import android.util.Log
import io.flutter.plugin.common.MethodChannel

/**
 * State of the speech-to-text plugin that its listeners and runnables share.
 */
class SpeechPlugin {
    var context: Context? = null
    var channel: MethodChannel? = null
    var headset: BluetoothHeadset? = null
    var recognizerIntent: Intent? = null
    var preferOffline = false

    fun log(msg: String) {
        Log.d("SpeechPlugin", msg)
    }
}
