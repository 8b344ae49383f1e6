// Stand-in for the workmanager plugin's pigeon Flutter API (plugin missing): its message codec.
package app.channel

import io.flutter.plugin.common.MessageCodec
import io.flutter.plugin.common.StandardMessageCodec

object WorkmanagerFlutterApi {
    @JvmStatic val codec: MessageCodec<Any?> = StandardMessageCodec.INSTANCE
}
