// Stand-in for flutter_webrtc's AnyThreadSink (plugin missing): error forwarding.
package com.valsaza.webrtc.utils

import io.flutter.plugin.common.EventChannel

class AnyThreadSink(val sink: EventChannel.EventSink) {
    companion object {
        @JvmStatic fun a(s: AnyThreadSink, code: String, message: String?, details: Any?) = s.sink.error(code, message, details)
    }
}
