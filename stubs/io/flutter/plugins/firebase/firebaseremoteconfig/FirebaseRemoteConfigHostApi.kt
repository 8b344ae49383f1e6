// Stand-in for the FlutterFire Remote Config plugin's Pigeon host API (plugin and Remote Config not
// served; an outside service). Its reply helpers forward a call's Result.
package io.flutter.plugins.firebase.firebaseremoteconfig

import io.flutter.plugin.common.BasicMessageChannel

interface FirebaseRemoteConfigHostApi {
    companion object {
        fun a(reply: BasicMessageChannel.Reply<Any?>, result: Any?): Any = forward(reply, result)
        fun d(reply: BasicMessageChannel.Reply<Any?>, result: Any?): Any = forward(reply, result)
        fun f(reply: BasicMessageChannel.Reply<Any?>, result: Any?): Any = forward(reply, result)
        fun g(reply: BasicMessageChannel.Reply<Any?>, result: Any?): Any = forward(reply, result)
        fun h(reply: BasicMessageChannel.Reply<Any?>, result: Any?): Any = forward(reply, result)
        fun i(reply: BasicMessageChannel.Reply<Any?>, result: Any?): Any = forward(reply, result)
        fun l(reply: BasicMessageChannel.Reply<Any?>, result: Any?): Any = forward(reply, result)
        fun m(reply: BasicMessageChannel.Reply<Any?>, result: Any?): Any = forward(reply, result)
        fun r(reply: BasicMessageChannel.Reply<Any?>, result: Any?): Any = forward(reply, result)

        private fun forward(reply: BasicMessageChannel.Reply<Any?>, result: Any?): Any {
            val outcome = result as Result<*>
            val error = outcome.exceptionOrNull()
            reply.reply(if (error != null) listOf(error.javaClass.simpleName, error.toString(), null) else listOf(outcome.getOrNull()?.takeIf { it != Unit }))
            return Unit
        }
    }
}
