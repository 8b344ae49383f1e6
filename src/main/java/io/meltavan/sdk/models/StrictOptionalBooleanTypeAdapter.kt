package io.meltavan.sdk.models

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

/** Reads a JSON boolean; any other value (string, number, null, object) reads as null. */
class StrictOptionalBooleanTypeAdapter : TypeAdapter<Boolean?>() {
    override fun write(out: JsonWriter, value: Boolean?) {
        if (value == null) out.nullValue() else out.value(value)
    }

    override fun read(reader: JsonReader): Boolean? {
        if (reader.peek() == JsonToken.BOOLEAN) return reader.nextBoolean()
        reader.skipValue()
        return null
    }
}
