/*
 * Parses a JSON message into a named payload. A missing or empty name gives null, the version
 * defaults to 1, id and type default to empty strings, and a missing payload object becomes an
 * empty map. Only name and payload are kept as properties. ClickDestination describes where a
 * click-through leads.
 */
package io.meltavan.sdk.fullscreen

import org.json.JSONException
import org.json.JSONObject
import unnamed.EnumUtils

class NamedPayload private constructor(
    version: Int,
    id: String,
    type: String,
    val name: String,
    val payload: Map<String?, Any?>?
) {
    data class ClickDestination(
        val kind: String,
        val url: String,
        val appStoreTrackId: String? = null,
        val playStorePackageId: String? = null
    ) {
        companion object
    }

    companion object {
        @Throws(JSONException::class)
        fun parse(obj: JSONObject): NamedPayload? {
            val n = obj.optString("name")
            if (n.isEmpty()) return null
            return NamedPayload(
                obj.optInt("v", 1),
                obj.optString("id", ""),
                obj.optString("type", ""),
                n,
                obj.optJSONObject("payload").let { payload ->
                    if (payload != null) EnumUtils.toMap(payload) else emptyMap<String?, Any?>()
                }
            )
        }
    }
}
