// Stand-in for a plugin's main-thread reply wrapper (the wrapped result).
package channels

import io.flutter.plugin.common.MethodChannel

class ChannelBridge {
    class MainThreadReply(val result: MethodChannel.Result)
}
