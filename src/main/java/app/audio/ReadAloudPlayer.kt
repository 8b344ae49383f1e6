package app.audio

import android.media.AudioAttributes
import android.media.AudioFormat
import android.media.AudioTrack
import com.newrelic.agent.android.instrumentation.LogInstrumentation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Streams read-aloud PCM16 audio to an AudioTrack: chunks are decoded into [pendingChunks] and
 * [pumpAudio] writes them to the track until the stream is drained or stopped.
 */
class ReadAloudPlayer {
    @Volatile var stopped = false
    @Volatile @JvmField var playing = false
    @Volatile var drained = false
    val lock = Any()
    val pendingChunks: MutableList<ByteArray> = mutableListOf()
    @Volatile var audioTrack: AudioTrack? = null
    val channelCount = 1
    val sampleRate = 24000
    @Volatile var framesWritten: Long = 0L
    var pumpJob: Job? = null
    val decodeState = LineSplitter()
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    /** Opens a new track for the stream and starts the pump; a track left from before is released. */
    fun start() {
        releaseTrack()
        synchronized(lock) { pendingChunks.clear() }
        stopped = false
        drained = false
        framesWritten = 0L
        val channelMask = if (channelCount == 2) AudioFormat.CHANNEL_OUT_STEREO else AudioFormat.CHANNEL_OUT_MONO
        val minBuffer = AudioTrack.getMinBufferSize(sampleRate, channelMask, AudioFormat.ENCODING_PCM_16BIT)
        val track = AudioTrack.Builder()
            .setAudioAttributes(
                AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                    .build()
            )
            .setAudioFormat(
                AudioFormat.Builder()
                    .setSampleRate(sampleRate)
                    .setChannelMask(channelMask)
                    .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                    .build()
            )
            .setBufferSizeInBytes(maxOf(minBuffer, sampleRate * channelCount * 2 / 5))
            .setTransferMode(AudioTrack.MODE_STREAM)
            .build()
        audioTrack = track
        track.play()
        playing = true
        pumpJob = scope.launch { pumpAudio() }
    }

    suspend fun decodeChunk(data: ByteArray) = AudioChunkDecoder(this, data).run()

    /** Queues PCM for the pump, which is the only writer of the track. */
    fun enqueueAudio(pcm: ByteArray) {
        synchronized(lock) { pendingChunks.add(pcm) }
    }

    /** Marks the input as complete and waits until the track has played what was written. */
    suspend fun finishPlayback() {
        drained = true
        playToEnd()
    }

    suspend fun playToEnd() {
        val track = audioTrack ?: return
        playbackCoroutine(track)
        if (!stopped) playing = false
    }

    fun release() {
        stopped = true
        playing = false
        pumpJob?.cancel()
        pumpJob = null
        releaseTrack()
        synchronized(lock) { pendingChunks.clear() }
    }

    private fun releaseTrack() {
        val track = audioTrack ?: return
        audioTrack = null
        try {
            track.pause()
            track.flush()
            track.release()
        } catch (e: IllegalStateException) {
            LogInstrumentation.w("ReadAloudPlayer", "AudioTrack release failed: ${e.message}")
        }
    }

    /** Tries each [Base64Decoder] strategy in turn; the first that decodes wins. */
    fun decodeBase64(value: String): ByteArray {
        var failure: IllegalArgumentException? = null
        for (mode in 0..4) {
            try {
                return Base64Decoder(value, mode).invoke() as ByteArray
            } catch (e: IllegalArgumentException) {
                failure = e
            }
        }
        throw IllegalArgumentException("Invalid base64 audio", failure)
    }

    companion object {
        /** Pads the string with '=' to a multiple of four characters. */
        @JvmStatic
        fun normalizeBase64(value: String): String {
            val body = value.trimEnd('=')
            return body + "=".repeat((4 - body.length % 4) % 4)
        }
    }
}
