/*
 * Extends Flutter's standard message codec with two message types. Each is written as a marker
 * byte followed by a one-element list holding its enable flag. Reading reverses this, and any
 * other type falls back to the standard codec.
 */
package unnamed

import io.flutter.plugin.common.StandardMessageCodec
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer

open class PigeonMessageCodec : StandardMessageCodec() {
    final override fun readValueOfType(type: Byte, buffer: ByteBuffer): Any? = when (type) {
        // If the nested value is not a list, the result is null rather than an error.
        129.toByte() -> {
            (readValue(buffer) as? List<Any?>)?.let { list ->
                val enable = list[0] as Boolean?
                ToggleMessage(enable)
            }
        }
        130.toByte() -> {
            (readValue(buffer) as? List<Any?>)?.let { list ->
                val enable = list[0] as Boolean?
                IsEnabledMessage(enable)
            }
        }
        else -> super.readValueOfType(type, buffer)
    }

    final override fun writeValue(stream: ByteArrayOutputStream, value: Any?) {
        when (value) {
            is ToggleMessage -> {
                stream.write(129)
                // This recursive call routes the list back through writeValue, so the standard
                // codec encodes it.
                writeValue(stream, listOf(value.enable))
            }
            is IsEnabledMessage -> {
                stream.write(130)
                writeValue(stream, listOf(value.enable))
            }
            else -> super.writeValue(stream, value)
        }
    }
}
