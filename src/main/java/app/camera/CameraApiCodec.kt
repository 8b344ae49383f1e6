package app.camera

import io.flutter.plugin.common.StandardMessageCodec

/**
 * Message codec of the camera plugin's Pigeon API.
 */
object CameraApiCodec : StandardMessageCodec()
