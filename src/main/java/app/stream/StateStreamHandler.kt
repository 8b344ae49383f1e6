/*
 * Exposes a RecorderState to a Flutter event stream. onListen stores the sink and onCancel clears
 * it. Each change of state posts a DispatchTask to the main looper.
 */
package app.stream

import android.os.Handler
import android.os.Looper
import io.flutter.plugin.common.EventChannel
import audio.RecorderState
import app.dispatch4.DispatchTask

class StateStreamHandler : EventChannel.StreamHandler {
    val mainHandler = Handler(Looper.getMainLooper())
    var eventSink: EventChannel.EventSink? = null

    var state: RecorderState = RecorderState.STOP
        set(value) {
            // Assigning the current value again posts nothing, so only real transitions are
            // dispatched.
            if (field != value) {
                field = value
                mainHandler.post(DispatchTask(3, this, value))
            }
        }

    override fun onCancel(arguments: Any?) {
        eventSink = null
    }

    override fun onListen(arguments: Any?, events: EventChannel.EventSink) {
        eventSink = events
    }
}
