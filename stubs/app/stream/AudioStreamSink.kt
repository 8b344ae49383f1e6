// Stand-in for the record plugin's PCM stream handler (plugin missing): the Dart event sink.
package app.stream

import io.flutter.plugin.common.EventChannel

class AudioStreamSink {
    var eventSink: EventChannel.EventSink? = null
}
