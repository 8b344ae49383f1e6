package app.bridge2

import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MessageCodec

/**
 * The plugin's Dart-side API: each method sends its arguments as one list on its own channel and
 * passes the reply to the callback. The channel names belong to the plugin that creates this
 * (not in the tree), so it hands them in through [channelName].
 */
class WrappedLinkManager(
    private val binaryMessenger: BinaryMessenger,
    private val channelName: (String) -> String,
) {
    companion object {
        val codec: MessageCodec<Any?> by lazy { PelvenoMessageCodec() }
    }

    fun sendEvent(code: NativeEnumCode, data: Any?, error: String?, callback: (Result<Unit>) -> Unit) {
        send("sendEvent", listOf(code, data, error), callback)
    }

    fun dispatch(code: NativeEnumCode, data: Any?, error: String?, callback: (Result<Unit>) -> Unit) {
        send("dispatch", listOf(code, data, error), callback)
    }

    fun sendPayload(payload: NativeUserProfile, callback: (Result<Unit>) -> Unit) {
        send("sendPayload", listOf(payload), callback)
    }

    private fun send(method: String, args: List<Any?>, callback: (Result<Unit>) -> Unit) {
        val name = channelName(method)
        BasicMessageChannel<Any?>(binaryMessenger, name, codec).send(args) {
            callback(
                when {
                    it !is List<*> -> Result.failure(NativeException("channel-error", "Unable to establish connection on channel: '$name'.", ""))
                    it.size > 1 -> Result.failure(NativeException(it[0] as String, it[1] as String?, it[2]))
                    else -> Result.success(Unit)
                },
            )
        }
    }
}
