/*
 * Gson serializer that turns EventData into one flat JSON object. The entries of genericParams are
 * lifted to the top level next to the declared fields. A param key that clashes with a declared
 * field's serialized name is renamed with a _gp suffix.
 */
package io.meltavan.sdk.services.events

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.google.gson.annotations.SerializedName
import java.lang.reflect.Type
import unnamed.EventData

object EventDataSerializer : JsonSerializer<EventData> {
    private val gson = Gson()

    // Serialized names of EventData's own fields; generic params must not overwrite them
    private val reservedKeys: Set<String> = EventData::class.java.declaredFields
        .mapNotNull { it.getAnnotation(SerializedName::class.java)?.value }
        .filter { it != "generic_params" }
        .toSet()

    override fun serialize(
        src: EventData,
        typeOfSrc: Type,
        context: JsonSerializationContext
    ): JsonElement {
        // Uses a separate plain Gson rather than the context, so this serializer is not called
        // again for the same object.
        val jsonObject = gson.toJsonTree(src).asJsonObject
        jsonObject.remove("generic_params")

        // Flatten generic_params into the top-level object
        src.genericParams?.forEach { (key, value) ->
            var paramKey = key
            // If key is reserved, append _gp
            if (paramKey in reservedKeys) {
                // For example, a param named like an existing field key becomes that key plus
                // "_gp".
                paramKey = "${paramKey}_gp"
            }
            // Any value that is not a String throws ClassCastException here. JsonObject.add
            // replaces an existing member with the same name.
            jsonObject.add(paramKey, JsonPrimitive(value as String))
        }
        return jsonObject
    }
}
