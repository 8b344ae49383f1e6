// Stand-in for a pigeon reply lambda (shrunk): hands the Dart reply to the callback.
package reply

import io.flutter.plugin.common.BasicMessageChannel

class ReplyHandler(val kind: Int, val callback: (Any?) -> Unit, val channelName: String) : BasicMessageChannel.Reply<Any?> {
    override fun reply(reply: Any?) = callback(reply)
}
