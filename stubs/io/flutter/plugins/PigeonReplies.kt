// Part of the Pigeon host-API stand-ins (FlutterFire and google_sign_in plugins, not served): the one reply
// helper they share, forwarding a call's Result to Dart as a Pigeon reply list.
package io.flutter.plugins

import io.flutter.plugin.common.BasicMessageChannel

/** Success is [value]; failure is [class name, text, null]. Returns Unit, as the reply lambdas do. */
fun forwardPigeonResult(reply: BasicMessageChannel.Reply<Any?>, result: Any?): Any {
    val outcome = result as Result<*>
    val error = outcome.exceptionOrNull()
    reply.reply(if (error != null) listOf(error.javaClass.simpleName, error.toString(), null) else listOf(outcome.getOrNull()?.takeIf { it != Unit }))
    return Unit
}
