/*
 * Registers or clears the Flutter Pigeon message handlers for the wakelock API's toggle and
 * isEnabled calls on a given messenger. Both channels share one lazily created codec, and passing
 * a null api removes both handlers.
 */
package unnamed

import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MessageCodec

object WakelockPlusApiSetup {
    @JvmField
    val messageCodec = lazy { PigeonMessageCodec() }

    fun setUp(binaryMessenger: BinaryMessenger, api: WakelockPlusApi?, messageChannelSuffix: String = "") {
        // A non-empty suffix such as "main" becomes ".main", so several instances can register
        // distinct channel names; an empty suffix adds nothing.
        val suffix = if (messageChannelSuffix.isNotEmpty()) ".$messageChannelSuffix" else ""
        BasicMessageChannel<Any?>(
            binaryMessenger,
            StringFormat.channelName("dev.flutter.pigeon.wakelock_plus_platform_interface.WakelockPlusApi.toggle", suffix),
            messageCodec.value as MessageCodec<Any?>
        )
            .run {
                if (api != null) {
                    // The second argument differs per channel, 0 here and 1 for isEnabled, so each
                    // handler is built for its own call.
                    setMessageHandler(WakelockMessageHandler(api, 0))
                } else {
                    setMessageHandler(null)
                }
            }
        BasicMessageChannel<Any?>(
            binaryMessenger,
            StringFormat.channelName("dev.flutter.pigeon.wakelock_plus_platform_interface.WakelockPlusApi.isEnabled", suffix),
            messageCodec.value as MessageCodec<Any?>
        )
            .run {
                if (api != null) {
                    setMessageHandler(WakelockMessageHandler(api, 1))
                } else {
                    setMessageHandler(null)
                }
            }
    }
}
