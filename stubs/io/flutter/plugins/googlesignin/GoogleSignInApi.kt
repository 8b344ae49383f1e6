// Stand-in for the google_sign_in_android plugin's Pigeon host API (plugin not served; Google sign-in
// is an outside service). Handlers reply a Pigeon error; the reply helpers forward a call's Result.
package io.flutter.plugins.googlesignin

import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugins.forwardPigeonResult
import io.flutter.plugin.common.MessageCodec
import io.flutter.plugin.common.StandardMessageCodec

interface GoogleSignInApi {
    companion object {
        /**
         * api and message are ignored, where generated Pigeon handlers decode the message and call
         * api.
         */
        fun b(api: GoogleSignInApi?, message: Any?, reply: BasicMessageChannel.Reply<Any?>) = unserved("b", reply)
        fun e(api: GoogleSignInApi?, message: Any?, reply: BasicMessageChannel.Reply<Any?>) = unserved("e", reply)
        fun f(api: GoogleSignInApi?, message: Any?, reply: BasicMessageChannel.Reply<Any?>) = unserved("f", reply)
        fun g(api: GoogleSignInApi?, message: Any?, reply: BasicMessageChannel.Reply<Any?>) = unserved("g", reply)
        fun h(api: GoogleSignInApi?, message: Any?, reply: BasicMessageChannel.Reply<Any?>) = unserved("h", reply)
        fun i(api: GoogleSignInApi?, message: Any?, reply: BasicMessageChannel.Reply<Any?>) = unserved("i", reply)

        /**
         * Plain StandardMessageCodec, unlike the generated Pigeon codec, which also encodes the
         * API's data classes.
         */
        fun c(): MessageCodec<Any?> = StandardMessageCodec.INSTANCE

        fun a(reply: BasicMessageChannel.Reply<Any?>, result: Any?): Any = forwardPigeonResult(reply, result)
        fun d(reply: BasicMessageChannel.Reply<Any?>, result: Any?): Any = forwardPigeonResult(reply, result)
        fun j(reply: BasicMessageChannel.Reply<Any?>, result: Any?): Any = forwardPigeonResult(reply, result)
        fun k(reply: BasicMessageChannel.Reply<Any?>, result: Any?): Any = forwardPigeonResult(reply, result)
        fun l(reply: BasicMessageChannel.Reply<Any?>, result: Any?): Any = forwardPigeonResult(reply, result)

        private fun unserved(handler: String, reply: BasicMessageChannel.Reply<Any?>) {
            reply.reply(listOf("unavailable", "GoogleSignInApi.$handler: sign-in is not served here", null))
        }
    }
}
