package app.camera

import io.flutter.plugin.common.EventChannel

/**
 * Holds the event sink of a camera event stream while Dart listens.
 */
class EventHolder : EventChannel.StreamHandler {
    @JvmField
    var sink: EventChannel.EventSink? = null

    override fun onListen(arguments: Any?, events: EventChannel.EventSink?) {
        sink = events
    }

    override fun onCancel(arguments: Any?) {
        sink = null
    }
}
