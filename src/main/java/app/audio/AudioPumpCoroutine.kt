/*
 * Feeds queued PCM bytes into the AudioTrack until playback stops. Each pass takes everything in
 * pendingChunks under lock, joins it after any bytes left over from the last pass, and writes only
 * whole 16-bit frames with a blocking write. Bytes the track did not accept are kept for the next
 * pass, and framesWritten counts the frames written. The loop ends on cancellation, when stopped
 * is set or playing is cleared, when the track is null or not playing, on a write error, or when
 * drained is set and no data has arrived for a while.
 */
package app.audio

import android.media.AudioTrack
import com.newrelic.agent.android.instrumentation.LogInstrumentation
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

/** Drives the AudioTrack: drain queued audio, write in frame-aligned chunks, handle underruns. */
suspend fun ReadAloudPlayer.pumpAudio() {
    // Bytes not yet written: an unaligned tail or the rest of a short write, placed at the front
    // of the next write.
    var leftover: ByteArray? = null
    // Counts passes in a row with no queued data and no leftover; reset to zero whenever there is
    // data.
    var emptyDrainedTicks = 0
    try {
        while (currentCoroutineContext().isActive && !stopped && playing) {
            val track = audioTrack ?: break
            if (track.playState != AudioTrack.PLAYSTATE_PLAYING) break

            // Copying and clearing the queue inside the same lock means no chunk added by a
            // producer can be lost between the two steps.
            val chunks = synchronized(lock) {
                if (pendingChunks.isEmpty()) return@synchronized emptyList<ByteArray>()
                val drained = pendingChunks.toList()
                pendingChunks.clear()
                drained
            }

            if (chunks.isEmpty() && leftover == null) {
                emptyDrainedTicks++
                if (drained && emptyDrainedTicks > 10) {
                    delay(20)
                    break
                }
                delay(2)
                continue
            }

            emptyDrainedTicks = 0
            val prev = leftover
            leftover = null
            // Example: 1 leftover byte plus chunks of 3 and 4 bytes gives total 8.
            val total = (prev?.size ?: 0) + chunks.sumOf { it.size }
            val toWrite = ByteArray(total)
            var pos = 0
            prev?.let { it.copyInto(toWrite, 0); pos = it.size }
            chunks.forEach { chunk ->
                chunk.copyInto(toWrite, pos)
                pos += chunk.size
            }

            // Write whole 16-bit frames only.
            val bytesPerFrame = 2 * channelCount
            // Example: with channelCount 2, bytesPerFrame is 4, so a 10-byte buffer gives writeLen
            // 8 and keeps 2 bytes.
            val writeLen = toWrite.size - (toWrite.size % bytesPerFrame)
            // Less than one frame is buffered, so keep all of it and wait for more.
            if (writeLen <= 0) {
                leftover = toWrite
                continue
            }

            val written = track.write(toWrite, 0, writeLen, AudioTrack.WRITE_BLOCKING)
            if (written == 0) delay(10)
            if (written > 0) framesWritten += (written / bytesPerFrame)

            when {
                written < 0 -> {
                    if (written == AudioTrack.ERROR_INVALID_OPERATION) {
                        LogInstrumentation.d("ReadAloudPlayer", "AudioTrack write: INVALID_OPERATION")
                    } else {
                        LogInstrumentation.e("ReadAloudPlayer", "Error writing audio data: $written")
                    }
                    return
                }
                // Short write: keep every byte from written onward, which includes the unaligned
                // tail. A write of 0 keeps the whole buffer.
                written < writeLen -> leftover = toWrite.sliceArray(written until toWrite.size)
                writeLen < toWrite.size -> leftover = toWrite.sliceArray(writeLen until toWrite.size)
                else -> leftover = null
            }
        }
    } catch (e: CancellationException) {
        LogInstrumentation.d("ReadAloudPlayer", "pumpAudio cancelled")
    } catch (e: Exception) {
        LogInstrumentation.e("ReadAloudPlayer", "Error in pumpAudio", e)
    }
}
