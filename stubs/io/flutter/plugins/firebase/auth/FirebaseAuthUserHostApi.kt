// Stand-in for the FlutterFire Auth plugin's Pigeon user host API (plugin and Firebase Auth not served; an outside
// service). Its reply helpers forward a call's Result.
package io.flutter.plugins.firebase.auth

import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugins.forwardPigeonResult

interface FirebaseAuthUserHostApi {
    companion object {
        /** The API's message codec (ProviderFactory's lazy codec value). */
        fun b(): Any = io.flutter.plugin.common.StandardMessageCodec.INSTANCE
        fun e(reply: BasicMessageChannel.Reply<Any?>, result: Any?): Any = forwardPigeonResult(reply, result)
        fun w(reply: BasicMessageChannel.Reply<Any?>, result: Any?): Any = forwardPigeonResult(reply, result)
        fun n(reply: BasicMessageChannel.Reply<Any?>, result: Any?): Any = forwardPigeonResult(reply, result)
    }
}
