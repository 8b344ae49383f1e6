/*
 * Opens the image_compression method channel with the standard codec. Its calls are handled on a
 * background task queue from the messenger, not on the platform thread.
 */
package app.audio

import app.bridge2.PluginHandler
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.StandardMethodCodec

/**
 * Registers the `co.fentenor.geniechat/image_compression` [MethodChannel]
 * on a background task queue.
 */
class ImageCompressionChannel(messenger: BinaryMessenger) {

    val channel: MethodChannel =
        MethodChannel(
            messenger,
            "co.fentenor.geniechat/image_compression",
            StandardMethodCodec.INSTANCE,
            messenger.makeBackgroundTaskQueue(),
        )

    init {
        // PluginHandler(13) handles every call made on this channel.
        channel.setMethodCallHandler(PluginHandler(13))
    }
}
