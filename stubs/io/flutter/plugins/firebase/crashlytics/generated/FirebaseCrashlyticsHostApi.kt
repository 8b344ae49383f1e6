// Stand-in for the FlutterFire Crashlytics plugin's Pigeon host API (the plugin is not served; the
// Crashlytics SDK is). Handlers reply a Pigeon error; the reply helpers forward a call's Result.
package io.flutter.plugins.firebase.crashlytics.generated

import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugins.forwardPigeonResult

/**
 * Handlers ignore api and message and reply an error list, where generated Pigeon handlers decode
 * the arguments and call the api; the codec getter gives the plain StandardMessageCodec, unlike
 * the generated codec that also encodes the API's data classes such as RecordErrorRequest.
 */
interface FirebaseCrashlyticsHostApi {
    companion object {
        /** The API's message codec (ProviderFactory's lazy codec value). */
        fun e(): Any = io.flutter.plugin.common.StandardMessageCodec.INSTANCE
        fun a(api: FirebaseCrashlyticsHostApi?, message: Any?, reply: BasicMessageChannel.Reply<Any?>) = unserved("a", reply)
        fun d(api: FirebaseCrashlyticsHostApi?, message: Any?, reply: BasicMessageChannel.Reply<Any?>) = unserved("d", reply)
        fun h(api: FirebaseCrashlyticsHostApi?, message: Any?, reply: BasicMessageChannel.Reply<Any?>) = unserved("h", reply)
        fun j(api: FirebaseCrashlyticsHostApi?, message: Any?, reply: BasicMessageChannel.Reply<Any?>) = unserved("j", reply)
        fun k(api: FirebaseCrashlyticsHostApi?, message: Any?, reply: BasicMessageChannel.Reply<Any?>) = unserved("k", reply)
        fun m(api: FirebaseCrashlyticsHostApi?, message: Any?, reply: BasicMessageChannel.Reply<Any?>) = unserved("m", reply)
        fun n(api: FirebaseCrashlyticsHostApi?, message: Any?, reply: BasicMessageChannel.Reply<Any?>) = unserved("n", reply)
        fun o(api: FirebaseCrashlyticsHostApi?, message: Any?, reply: BasicMessageChannel.Reply<Any?>) = unserved("o", reply)
        fun q(api: FirebaseCrashlyticsHostApi?, message: Any?, reply: BasicMessageChannel.Reply<Any?>) = unserved("q", reply)
        fun r(api: FirebaseCrashlyticsHostApi?, message: Any?, reply: BasicMessageChannel.Reply<Any?>) = unserved("r", reply)

        fun c(reply: BasicMessageChannel.Reply<Any?>, result: Any?): Any = forwardPigeonResult(reply, result)
        fun f(reply: BasicMessageChannel.Reply<Any?>, result: Any?): Any = forwardPigeonResult(reply, result)
        fun g(reply: BasicMessageChannel.Reply<Any?>, result: Any?): Any = forwardPigeonResult(reply, result)
        fun i(reply: BasicMessageChannel.Reply<Any?>, result: Any?): Any = forwardPigeonResult(reply, result)
        fun l(reply: BasicMessageChannel.Reply<Any?>, result: Any?): Any = forwardPigeonResult(reply, result)
        fun p(reply: BasicMessageChannel.Reply<Any?>, result: Any?): Any = forwardPigeonResult(reply, result)
        fun s(reply: BasicMessageChannel.Reply<Any?>, result: Any?): Any = forwardPigeonResult(reply, result)
        fun t(reply: BasicMessageChannel.Reply<Any?>, result: Any?): Any = forwardPigeonResult(reply, result)

        private fun unserved(handler: String, reply: BasicMessageChannel.Reply<Any?>) {
            reply.reply(listOf("unavailable", "FirebaseCrashlyticsHostApi.$handler: the Crashlytics plugin is not served here", null))
        }
    }
}
