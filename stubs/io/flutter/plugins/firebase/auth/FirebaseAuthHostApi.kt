// Stand-in for the FlutterFire Auth plugin's Pigeon host API (plugin and Firebase Auth not served; an outside
// service). Its reply helpers forward a call's Result.
package io.flutter.plugins.firebase.auth

import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugins.forwardPigeonResult

/**
 * Reply helpers pass each call's Result on to forwardPigeonResult, and the codec getter gives the
 * plain StandardMessageCodec, which, unlike the custom codec of FlutterFire's generated Auth API,
 * cannot read or write the API's Pigeon data classes.
 */
interface FirebaseAuthHostApi {
    companion object {
        /** The API's message codec (ProviderFactory's lazy codec value). */
        fun E(): Any = io.flutter.plugin.common.StandardMessageCodec.INSTANCE
        fun L(reply: BasicMessageChannel.Reply<Any?>, result: Any?): Any = forwardPigeonResult(reply, result)
        fun a(reply: BasicMessageChannel.Reply<Any?>, result: Any?): Any = forwardPigeonResult(reply, result)
        fun e(reply: BasicMessageChannel.Reply<Any?>, result: Any?): Any = forwardPigeonResult(reply, result)
        fun W(reply: BasicMessageChannel.Reply<Any?>, result: Any?): Any = forwardPigeonResult(reply, result)
        fun x(reply: BasicMessageChannel.Reply<Any?>, result: Any?): Any = forwardPigeonResult(reply, result)
        fun d(reply: BasicMessageChannel.Reply<Any?>, result: Any?): Any = forwardPigeonResult(reply, result)
        fun C(reply: BasicMessageChannel.Reply<Any?>, result: Any?): Any = forwardPigeonResult(reply, result)
        fun i(reply: BasicMessageChannel.Reply<Any?>, result: Any?): Any = forwardPigeonResult(reply, result)
        fun K(reply: BasicMessageChannel.Reply<Any?>, result: Any?): Any = forwardPigeonResult(reply, result)
        fun g(reply: BasicMessageChannel.Reply<Any?>, result: Any?): Any = forwardPigeonResult(reply, result)
        fun V(reply: BasicMessageChannel.Reply<Any?>, result: Any?): Any = forwardPigeonResult(reply, result)
        fun N(reply: BasicMessageChannel.Reply<Any?>, result: Any?): Any = forwardPigeonResult(reply, result)
        fun I(reply: BasicMessageChannel.Reply<Any?>, result: Any?): Any = forwardPigeonResult(reply, result)
        fun S(reply: BasicMessageChannel.Reply<Any?>, result: Any?): Any = forwardPigeonResult(reply, result)
        fun j(reply: BasicMessageChannel.Reply<Any?>, result: Any?): Any = forwardPigeonResult(reply, result)
        fun R(reply: BasicMessageChannel.Reply<Any?>, result: Any?): Any = forwardPigeonResult(reply, result)
        fun z(reply: BasicMessageChannel.Reply<Any?>, result: Any?): Any = forwardPigeonResult(reply, result)
        fun y(reply: BasicMessageChannel.Reply<Any?>, result: Any?): Any = forwardPigeonResult(reply, result)
        fun n(reply: BasicMessageChannel.Reply<Any?>, result: Any?): Any = forwardPigeonResult(reply, result)
        fun H(reply: BasicMessageChannel.Reply<Any?>, result: Any?): Any = forwardPigeonResult(reply, result)
        fun k(reply: BasicMessageChannel.Reply<Any?>, result: Any?): Any = forwardPigeonResult(reply, result)
        fun F(reply: BasicMessageChannel.Reply<Any?>, result: Any?): Any = forwardPigeonResult(reply, result)
        fun s(reply: BasicMessageChannel.Reply<Any?>, result: Any?): Any = forwardPigeonResult(reply, result)
        fun r(reply: BasicMessageChannel.Reply<Any?>, result: Any?): Any = forwardPigeonResult(reply, result)
    }
}
