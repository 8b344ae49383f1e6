package unnamed

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import androidx.core.content.ContextCompat

/**
 * Watches the device's media volume for a fullscreen video: SILENT at volume 0, AUDIBLE otherwise.
 * The listener given to [start] hears each change; the owner unregisters [receiver] to stop.
 */
internal class AudioMonitor(val context: Context) {
    enum class AudioState { SILENT, AUDIBLE }

    var isRunning = false
    var state: AudioState = read()
        private set
    private var listener: ((AudioState) -> Unit)? = null

    val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val now = read()
            if (now != state) {
                state = now
                listener?.invoke(now)
            }
        }
    }

    fun start(onChange: (AudioState) -> Unit) {
        if (isRunning) return
        isRunning = true
        listener = onChange
        state = read()
        ContextCompat.registerReceiver(
            context, receiver, IntentFilter("android.media.VOLUME_CHANGED_ACTION"), ContextCompat.RECEIVER_EXPORTED,
        )
    }

    private fun read(): AudioState {
        val audio = context.getSystemService(Context.AUDIO_SERVICE) as? AudioManager ?: return AudioState.AUDIBLE
        return if (audio.getStreamVolume(AudioManager.STREAM_MUSIC) > 0) AudioState.AUDIBLE else AudioState.SILENT
    }
}
