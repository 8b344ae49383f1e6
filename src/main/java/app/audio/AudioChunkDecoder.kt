/*
 * Decodes one buffer of streamed response bytes into 16-bit PCM for the read-aloud player. run()
 * has the player's decode state split the buffer into lines and parses each JSON line. For "data"
 * events it base64-decodes the payload audio, keeps only audio matching the player's sample rate
 * and channel count, and trims it to whole frames. PCM gathered before a "completed" event is
 * joined and enqueued at once. PCM still held when the lines run out is added to the player's
 * pendingChunks under player.lock. The stopped and playing flags are checked before and during the
 * loop, so a stop ends decoding early.
 */
package app.audio

import com.newrelic.agent.android.instrumentation.LogInstrumentation

import java.util.concurrent.CancellationException

import org.json.JSONException
import org.json.JSONObject

/**
 * Decodes one response chunk: splits it into lines, decodes the base64 audio of each
 * JSON "data" record and hands the PCM to the player.
 */
class AudioChunkDecoder(
    private val player: ReadAloudPlayer,
    private val data: ByteArray
) {
    suspend fun run() {
        // Returns before any work when playback is not active, so nothing is queued for a player
        // that has stopped.
        if (player.stopped || !player.playing) return

        val chunks = mutableListOf<ByteArray>() // Collect PCM data for this chunk
        try {
            // Line splitting is delegated to the decodeState object held by the player, not done
            // here.
            for (line in player.decodeState.splitLines(data)) {
                if (player.stopped || !player.playing) break // user tapped Stop
                if (line.isEmpty() || line.size < 10) continue // skip tiny fragments
                try {
                    val content = String(line, Charsets.UTF_8)
                    if (!content.startsWith("{")) {
                        LogInstrumentation.d(TAG, "Skipping non-JSON line (length=${content.length})")
                        continue
                    }

                    val json = JSONObject(content)
                    // optString gives an empty string when "event" is missing, so lines with no
                    // event or an unknown event match no branch and are ignored.
                    val event = json.optString("event")

                    when (event) {
                        "data" -> {
                            val payload = json.optJSONObject("payload")
                            if (payload == null) {
                                LogInstrumentation.d(TAG, "No payload in data event")
                                continue
                            }
                            val audioB64 = payload.optString("data")
                            if (audioB64.isEmpty()) {
                                LogInstrumentation.d(TAG, "Empty data field in payload")
                                continue
                            }

                            // Prepare base64 for decoding
                            val b64Clean = audioB64.trim()
                                .replace("\r", "")
                                .replace("\n", "")
                                .replace(" ", "")
                            if (b64Clean.isEmpty()) continue

                            // Missing fields default to 24000 Hz and mono before being compared
                            // with the player's format.
                            val sampleRate = payload.optInt("sample_rate", 24000)
                            val channels = payload.optInt("channels", 1)

                            // Only the player's current format is accepted
                            if (sampleRate != player.sampleRate || channels != player.channelCount) {
                                LogInstrumentation.w(TAG, "Skipping chunk with unsupported format: sampleRate=$sampleRate channels=$channels")
                                continue
                            }

                            val pcmData = player.decodeBase64(b64Clean)

                            // Trim to multiple of frame size
                            val frameSize = channels * 2 // 16-bit samples
                            // Example: stereo gives a 4-byte frame, so 4,099 decoded bytes leave a
                            // remainder of 3 and 4,096 bytes are kept; less than one frame gives
                            // validSize 0 and nothing is added.
                            val trim = pcmData.size % frameSize
                            val validSize = pcmData.size - trim

                            if (validSize > 0) {
                                chunks.add(pcmData.copyOf(validSize))
                            }
                        }
                        "completed" -> {
                            // Finish current chunk and return
                            if (chunks.isNotEmpty()) {
                                // On "completed" the PCM is enqueued for playback at once and
                                // run() returns.
                                val combined = concat(chunks)
                                player.enqueueAudio(combined)
                                chunks.clear()
                            }
                            // Returns even when no PCM was collected, so any lines after
                            // "completed" in this buffer are not processed.
                            return
                        }
                    }
                } catch (e: JSONException) {
                    // Malformed JSON lines are ignored
                } catch (e: Exception) {
                    // Any other failure on a line is logged and the loop moves on to the next
                    // line.
                    LogInstrumentation.w(TAG, "Error processing line: ${e::class.java.simpleName} - ${e.message}")
                }
            }

            // Push remaining data to pending queue
            if (chunks.isNotEmpty()) {
                val combined = concat(chunks)
                // pendingChunks is player state, so it is only changed while holding player.lock.
                synchronized(player.lock) {
                    player.pendingChunks.add(combined)
                }
            }

        } catch (e: CancellationException) {
            LogInstrumentation.d(TAG, "decodeAndPlayChunk cancelled")
        } catch (e: Exception) {
            LogInstrumentation.e(TAG, "Error decoding chunk", e)
        }
    }

    private fun concat(parts: List<ByteArray>): ByteArray {
        // The output array is sized to the sum of all part lengths, so each part is copied in
        // order with no resizing.
        val out = ByteArray(parts.sumOf { it.size }) // Pre-allocate exact size
        var offset = 0
        for (part in parts) {
            part.copyInto(out, offset)
            offset += part.size
        }
        return out
    }

    companion object {
        private const val TAG = "ReadAloudPlayer"
    }
}
