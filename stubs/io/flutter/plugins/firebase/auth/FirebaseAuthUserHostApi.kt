// Stand-in for the FlutterFire Auth plugin's Pigeon user host API (plugin and Firebase Auth not served; an outside
// service). Its reply helpers forward a call's Result.
package io.flutter.plugins.firebase.auth

import io.flutter.plugin.common.BasicMessageChannel

interface FirebaseAuthUserHostApi {
    companion object {
        fun e(reply: BasicMessageChannel.Reply<Any?>, result: Any?): Any = forward(reply, result)
        fun w(reply: BasicMessageChannel.Reply<Any?>, result: Any?): Any = forward(reply, result)
        fun n(reply: BasicMessageChannel.Reply<Any?>, result: Any?): Any = forward(reply, result)

        private fun forward(reply: BasicMessageChannel.Reply<Any?>, result: Any?): Any {
            val outcome = result as Result<*>
            val error = outcome.exceptionOrNull()
            reply.reply(if (error != null) listOf(error.javaClass.simpleName, error.toString(), null) else listOf(outcome.getOrNull()?.takeIf { it != Unit }))
            return Unit
        }
    }
}
