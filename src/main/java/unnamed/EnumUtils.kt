package unnamed

import android.os.Bundle
import org.json.JSONArray
import org.json.JSONObject

/** Conversions of JSON objects and key/value pairs into plain maps and bundles. */
object EnumUtils {
    /** The object's entries, with nested objects as maps, arrays as lists and JSON null as null. */
    fun toMap(json: JSONObject): Map<String?, Any?> =
        json.keys().asSequence().associateWith<String?, Any?> { key -> plain(json.get(key)) }

    private fun plain(value: Any?): Any? = when (value) {
        is JSONObject -> toMap(value)
        is JSONArray -> (0 until value.length()).map { plain(value.get(it)) }
        JSONObject.NULL -> null
        else -> value
    }

    fun bundleOf(vararg pairs: Pair<String, Any?>): Bundle = androidx.core.os.bundleOf(*pairs)
}
