// Stand-in for the FlutterFire Remote Config plugin's Pigeon host API (plugin and Remote Config not
// served; an outside service). Its reply helpers forward a call's Result.
package io.flutter.plugins.firebase.firebaseremoteconfig

import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugins.forwardPigeonResult

interface FirebaseRemoteConfigHostApi {
    companion object {
        /** The API's message codec (ProviderFactory's lazy codec value). */
        fun c(): Any = io.flutter.plugin.common.StandardMessageCodec.INSTANCE
        fun a(reply: BasicMessageChannel.Reply<Any?>, result: Any?): Any = forwardPigeonResult(reply, result)
        fun d(reply: BasicMessageChannel.Reply<Any?>, result: Any?): Any = forwardPigeonResult(reply, result)
        fun f(reply: BasicMessageChannel.Reply<Any?>, result: Any?): Any = forwardPigeonResult(reply, result)
        fun g(reply: BasicMessageChannel.Reply<Any?>, result: Any?): Any = forwardPigeonResult(reply, result)
        fun h(reply: BasicMessageChannel.Reply<Any?>, result: Any?): Any = forwardPigeonResult(reply, result)
        fun i(reply: BasicMessageChannel.Reply<Any?>, result: Any?): Any = forwardPigeonResult(reply, result)
        fun l(reply: BasicMessageChannel.Reply<Any?>, result: Any?): Any = forwardPigeonResult(reply, result)
        fun m(reply: BasicMessageChannel.Reply<Any?>, result: Any?): Any = forwardPigeonResult(reply, result)
        fun r(reply: BasicMessageChannel.Reply<Any?>, result: Any?): Any = forwardPigeonResult(reply, result)
    }
}
