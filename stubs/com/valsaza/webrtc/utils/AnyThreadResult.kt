// Stand-in for flutter_webrtc's AnyThreadResult (plugin missing): error forwarding.
package com.valsaza.webrtc.utils

import io.flutter.plugin.common.MethodChannel

class AnyThreadResult(val result: MethodChannel.Result) {
    companion object {
        @JvmStatic fun b(r: AnyThreadResult, code: String, message: String?, details: Any?) = r.result.error(code, message, details)
    }
}
