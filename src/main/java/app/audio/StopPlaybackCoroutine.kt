package app.audio

import co.fentenor.geniechat.MainActivity
import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * Tears down PCM16 playback via [MainActivity.pcm16Sink], then resolves
 * the Flutter MethodChannel [result] on Main.
 */
suspend fun MainActivity.stopPlayback(result: MethodChannel.Result) {
    try {
        // The lock keeps release and other sink users apart; clearing the field inside it stops a
        // second release.
        pcm16Mutex.withLock {
            pcm16Sink?.release()
            pcm16Sink = null
        }
        withContext(Dispatchers.Main) {
            InitSuccessReporter(result).invoke()
        }
    } catch (e: Exception) {
        withContext(Dispatchers.Main) {
            StopErrorReporter(result, e).invoke()
        }
    }
}
