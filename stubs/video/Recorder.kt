// Stand-in for CameraX video's Recorder state as the shrunk code reads it (camera device, outside).
package video

import androidx.core.util.Consumer
import java.util.concurrent.Future

abstract class Recorder {
    class StopState { var cancelled = false; var future: Future<*>? = null }
    interface Recording { fun isClosed(): Boolean }
    interface RecordingTask { fun eventListener(): Consumer<RecorderEvent?> }

    var videoSourceState: SourceState = SourceState.INACTIVE
    var activeRecording: Recording? = null
    var inProgressRecording: Recording? = null
    var pendingStop: StopState? = null
    var pendingSourceStop = false
    var sourceTimeoutFuture: Future<*>? = null
    var videoEncoder: Any? = null

    abstract fun updateStreaming(streaming: Boolean)
    abstract fun finalizeRecording(recording: Recording?, error: Int, cause: Throwable?)

    companion object {
        @JvmStatic fun notifySourceStopped(encoder: Any) {}
    }
}
