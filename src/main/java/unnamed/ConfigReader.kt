package unnamed

/**
 * Typed readers over [getValue]; subclasses supply the raw values.
 *
 * @param logTag prefix for coercion warnings
 */
abstract class ConfigReader(
    val logTag: String,
) {

    abstract fun getValue(key: String): Any?

    /**
     * Reads [key] as a Long. Floating-point values are truncated; other values
     * are parsed from their string form, falling back to [default].
     */
    fun getLong(default: Long, key: String): Long {
        val value = getValue(key) ?: return default
        return when (value) {
            is Long -> value
            is Int -> value.toLong()
            is Double -> value.toLong()
            is Float -> value.toLong()
            else -> value.toString().toLongOrNull() ?: run {
                SdkLogger.logTagged(
                    "",
                    "[$logTag] Cannot coerce '$value' for key '$key' to Long, using default $default"
                )
                default
            }
        }
    }

    /**
     * Reads [key] as a Boolean:
     * - `is Boolean -> value`
     * - else `"true"` / `"false"` compared case-insensitively, otherwise [default]
     */
    fun getBoolean(key: String, default: Boolean): Boolean {
        val value = getValue(key) ?: return default
        return when (value) {
            is Boolean -> value
            else -> when (value.toString().lowercase()) {
                "true" -> true
                "false" -> false
                else -> {
                    SdkLogger.logTagged(
                        "",
                        "[$logTag] Cannot coerce '$value' for key '$key' to Boolean, using default $default"
                    )
                    default
                }
            }
        }
    }

    /**
     * Reads the click open mode as a string; empty when missing or not a
     * string, number or boolean.
     */
    fun getClickOpenMode(): String {
        val value = getValue("clickOpenMode")
        return when (value) {
            is String, is Number, is Boolean -> value.toString()
            // A missing key returns an empty string without logging. Only values of other types
            // produce a warning.
            null -> ""
            else -> {
                SdkLogger.logTagged(
                    "",
                    "[$logTag] Cannot coerce '$value' for key 'clickOpenMode' to String, using default ''"
                )
                ""
            }
        }
    }
}
