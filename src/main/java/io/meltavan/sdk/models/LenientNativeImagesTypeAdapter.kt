/*
 * Gson adapter that turns a native-images JSON value into an ordered map of string lists, and
 * writes such a map back. Reading peeks at each token first, so malformed parts are skipped whole
 * and the reader stays aligned.
 */
package io.meltavan.sdk.models

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import unnamed.SdkLogger

/**
 * Lenient TypeAdapter for native ad images: expects a JSON object whose keys are strings
 * and whose values are either arrays of strings or null. Non-string array entries are
 * skipped; values that are neither an array nor null are skipped and logged once each.
 */
class LenientNativeImagesTypeAdapter : TypeAdapter<Map<String, List<String>?>?>() {
    /**
     * Reads exactly one JSON value. Every branch consumes that value fully, so the caller's reader
     * sits after it even when the input is malformed.
     */
    override fun read(reader: JsonReader): Map<String, List<String>?>? {
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull()
            return null
        }
        // A top-level value that is not an object yields null, the same result as JSON null, but
        // it is also logged.
        if (reader.peek() != JsonToken.BEGIN_OBJECT) {
            reader.skipValue()
            SdkLogger.log(
                message = "MALFORMED_NATIVE_ASSETS: images is not an object",
                eventId = 155
            )
            return null
        }
        // LinkedHashMap keeps the key order of the JSON. A duplicate key overwrites the earlier
        // value but keeps its first position.
        val map = LinkedHashMap<String, List<String>?>()
        reader.beginObject()
        while (reader.hasNext()) {
            val name = reader.nextName()
            when (reader.peek()) {
                JsonToken.NULL -> {
                    reader.nextNull()
                    map[name] = null
                }
                JsonToken.BEGIN_ARRAY -> {
                    val list = ArrayList<String>()
                    reader.beginArray()
                    while (reader.hasNext()) {
                        if (reader.peek() == JsonToken.STRING) {
                            list.add(reader.nextString())
                        } else {
                            reader.skipValue()
                        }
                    }
                    reader.endArray()
                    map[name] = list
                }
                else -> {
                    // The key is left out of the map entirely, unlike JSON null, which stores the
                    // key with a null value. Example: {"a":["x",1,"y"],"b":5,"c":null} reads as
                    // {a=[x, y], c=null}.
                    reader.skipValue()
                    SdkLogger.log(
                        message = "MALFORMED_NATIVE_ASSETS: images[$name] is not a list",
                        eventId = 155
                    )
                }
            }
        }
        reader.endObject()
        return map
    }

    override fun write(out: JsonWriter, value: Map<String, List<String>?>?) {
        if (value == null) {
            out.nullValue()
            return
        }
        out.beginObject()
        value.forEach { (k, list) ->
            out.name(k)
            // A null list is written as JSON null and keeps its key.
            if (list == null) {
                out.nullValue()
            } else {
                out.beginArray()
                list.forEach { out.value(it) }
                out.endArray()
            }
        }
        out.endObject()
    }
}
