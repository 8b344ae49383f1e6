// Stand-in for flutter_webrtc's shrunk reply runnable (kind 5 = success, else error).
package com.valsaza.webrtc.utils

import io.flutter.plugin.common.MethodChannel

class a(val result: MethodChannel.Result, val kind: Int) : Runnable {
    override fun run() = if (kind == 5) result.success(null) else result.error("prewarm", null, null)
}
