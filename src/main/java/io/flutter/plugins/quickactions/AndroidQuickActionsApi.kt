package io.flutter.plugins.quickactions

import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.MessageCodec
import io.flutter.plugin.common.StandardMessageCodec

/**
 * The quick_actions Pigeon host API: its codec and the reply of its asynchronous call.
 */
interface AndroidQuickActionsApi {
    companion object {
        fun d(): MessageCodec<Any?> = StandardMessageCodec()

        /** Replies the call's failure as a Pigeon error, or a list holding null. */
        fun b(reply: BasicMessageChannel.Reply<Any?>, result: Any?): Any {
            val error = (result as Result<*>).exceptionOrNull()
            reply.reply(if (error != null) listOf(error.javaClass.simpleName, error.toString(), null) else listOf(null))
            return Unit
        }
    }
}
