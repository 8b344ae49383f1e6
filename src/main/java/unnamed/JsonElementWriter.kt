/*
 * Serializes a Gson element tree recursively into a streaming writer; object entries are reordered
 * by EntryKeyComparator, while array elements keep their order.
 */
package unnamed

import com.google.gson.JsonElement
import com.google.gson.stream.JsonWriter

/**
 * Writes a Gson [JsonElement] into a [JsonWriter], emitting object entries
 * in the order given by [EntryKeyComparator].
 */
internal object JsonElementWriter {

    fun writeJsonElement(out: JsonWriter, element: JsonElement) {
        when {
            element.isJsonNull -> out.nullValue()
            element.isJsonPrimitive -> {
                val prim = element.asJsonPrimitive
                when {
                    prim.isBoolean -> out.value(prim.asBoolean)
                    // Booleans and numbers keep their JSON types; every other primitive is written
                    // as a string.
                    prim.isNumber -> out.value(prim.asNumber)
                    else -> out.value(prim.asString)
                }
            }
            element.isJsonArray -> {
                out.beginArray()
                // Each element recurses, so nesting depth is limited only by the call stack.
                for (el in element.asJsonArray) writeJsonElement(out, el)
                out.endArray()
            }
            element.isJsonObject -> {
                out.beginObject()
                // sortedWith returns a sorted copy, so the source object is left unchanged.
                val entries = element.asJsonObject.entrySet().sortedWith(EntryKeyComparator())
                for (entry in entries) {
                    out.name(entry.key)
                    writeJsonElement(out, entry.value)
                }
                out.endObject()
            }
            else -> out.nullValue()
        }
    }
}
