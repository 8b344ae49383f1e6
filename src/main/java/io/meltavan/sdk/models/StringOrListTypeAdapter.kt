package io.meltavan.sdk.models

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

/**
 * Normalizes fields that may arrive as either a single String or a List<String>:
 *   - **Write:** emits a JSON array of the strings, or JSON null for null.
 *   - **Read:** returns null for JSON null, a one-element list for a bare
 *     string, the string elements of an array, and an empty list otherwise.
 */
internal class StringOrListTypeAdapter : TypeAdapter<Any?>() {
    /**
     * Returns null only for JSON null. Any other input gives a list, possibly empty.
     */
    override fun read(reader: JsonReader): Any? {
        val list = mutableListOf<String>()
        when (reader.peek()) {
            JsonToken.NULL -> {
                reader.nextNull()
                return null
            }
            JsonToken.STRING -> {
                // A bare string becomes a single-element list.
                list.add(reader.nextString())
            }
            JsonToken.BEGIN_ARRAY -> {
                reader.beginArray()
                while (reader.hasNext()) {
                    // Non-string elements are skipped, so ["a", 1, null] reads as ["a"].
                    if (reader.peek() == JsonToken.STRING) {
                        list.add(reader.nextString())
                    } else {
                        reader.skipValue()
                    }
                }
                reader.endArray()
            }
            else -> reader.skipValue()
        }
        return list
    }

    /**
     * Always writes an array, so a bare string that was read comes back out as a one-element
     * array.
     */
    override fun write(writer: JsonWriter, value: Any?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        @Suppress("UNCHECKED_CAST")
        val strings = value as List<String>
        writer.beginArray()
        for (s in strings) writer.value(s)
        writer.endArray()
    }
}
