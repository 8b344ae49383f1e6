// Stand-in for the record plugin's audio capture session (device microphone; plugin missing).
package audio

import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaFormat
import android.media.MediaRecorder

class MuxerSession(val config: Any?, val format: MediaFormat) {
    private val bufferSize = AudioRecord.getMinBufferSize(format.getInteger(MediaFormat.KEY_SAMPLE_RATE), AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT)
    val audioRecord = AudioRecord(MediaRecorder.AudioSource.MIC, format.getInteger(MediaFormat.KEY_SAMPLE_RATE), AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize)

    fun read(): ByteArray {
        val buffer = ByteArray(bufferSize.coerceAtLeast(0))
        val n = audioRecord.read(buffer, 0, buffer.size)
        return if (n <= 0) ByteArray(0) else buffer.copyOf(n)
    }
}
