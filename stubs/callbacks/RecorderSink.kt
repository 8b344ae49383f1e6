// Stand-in for CameraX's encoder (EncoderImpl) state as the shrunk code reads it: completers, registry, codec callback, closer.
package callbacks

import java.util.concurrent.Executor

class RecorderSink {
    enum class State { CONFIGURED, STARTED, PAUSED, STOPPING, PENDING_START, PENDING_START_PAUSED, PENDING_RELEASE, ERROR, RELEASED }

    val completers = HashSet<Any?>()

    class Registry { val entries = HashSet<Any?>() }

    class Outer(val tag: String) {
        var state = State.CONFIGURED
        val lock = Any()
        var callback: NativeAdCallbackTask? = null
        var executor: Executor? = null
        var failure: Throwable? = null
        fun fail(code: Int, message: String?, t: Throwable?) { failure = t; state = State.ERROR }
    }

    class CodecCallback(val outer: Outer) {
        var isReset = false
        companion object { const val CODEC_ID = 0 }
    }

    fun interface Closer { fun close() }
}
