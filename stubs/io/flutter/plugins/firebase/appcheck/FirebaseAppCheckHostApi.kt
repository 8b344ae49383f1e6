// Stand-in for the FlutterFire App Check plugin's Pigeon host API (plugin and App Check not served;
// an outside service). Each handler replies a Pigeon error; the reply helpers forward a call's Result.
package io.flutter.plugins.firebase.appcheck

import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugins.forwardPigeonResult

interface FirebaseAppCheckHostApi {
    companion object {
        /** The API's message codec (ProviderFactory's lazy codec value). */
        fun k(): Any = io.flutter.plugin.common.StandardMessageCodec.INSTANCE
        fun b(api: FirebaseAppCheckHostApi?, message: Any?, reply: BasicMessageChannel.Reply<Any?>) = unserved("b", reply)
        fun c(api: FirebaseAppCheckHostApi?, message: Any?, reply: BasicMessageChannel.Reply<Any?>) = unserved("c", reply)
        fun d(api: FirebaseAppCheckHostApi?, message: Any?, reply: BasicMessageChannel.Reply<Any?>) = unserved("d", reply)
        fun e(api: FirebaseAppCheckHostApi?, message: Any?, reply: BasicMessageChannel.Reply<Any?>) = unserved("e", reply)
        fun l(api: FirebaseAppCheckHostApi?, message: Any?, reply: BasicMessageChannel.Reply<Any?>) = unserved("l", reply)
        fun m(api: FirebaseAppCheckHostApi?, message: Any?, reply: BasicMessageChannel.Reply<Any?>) = unserved("m", reply)

        fun f(reply: BasicMessageChannel.Reply<Any?>, result: Any?): Any = forwardPigeonResult(reply, result)
        fun i(reply: BasicMessageChannel.Reply<Any?>, result: Any?): Any = forwardPigeonResult(reply, result)
        fun j(reply: BasicMessageChannel.Reply<Any?>, result: Any?): Any = forwardPigeonResult(reply, result)

        private fun unserved(handler: String, reply: BasicMessageChannel.Reply<Any?>) {
            reply.reply(listOf("unavailable", "FirebaseAppCheckHostApi.$handler: App Check is not served here", null))
        }
    }
}
