// Stand-in for the record plugin's recorder (device microphone; plugin missing).
package recorder

import audio.MuxerSession
import codec.Encoder
import java.util.concurrent.Semaphore
import java.util.concurrent.atomic.AtomicBoolean

abstract class AudioVideoRecorder(val config: Any?, val listener: Any?) {
    fun interface EncoderFactory { fun create(config: Any?, recorder: AudioVideoRecorder): Pair<Any?, Any?> }

    var activeSession: MuxerSession? = null
    var pauseRequest: Any? = null
    val paused = AtomicBoolean(false)
    val resumeSignal = Semaphore(0)

    abstract fun encoderFactory(): EncoderFactory
    abstract fun isRunning(): Boolean
    abstract fun onRecordingStarted()
    abstract fun stopAndRelease(session: MuxerSession?, encoder: Encoder?)
}
