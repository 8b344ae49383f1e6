package app.audio

import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Hands the audio chunk to the player (or just acks when nothing to play). */
class FeedAudioTask(
    private val audioData: ByteArray?,
    private val player: ReadAloudPlayer?,
    private val result: MethodChannel.Result
) {
    suspend fun run() {
        try {
            // A null chunk or missing player is not an error; the call is still acknowledged with
            // success.
            if (audioData != null && player != null) player.decodeChunk(audioData)
            withContext(Dispatchers.Main) { result.success(null) }
        } catch (e: Exception) {
            withContext(Dispatchers.Main) {
                result.error(e::class.java.simpleName, e.message, null)
            }
        }
    }
}
