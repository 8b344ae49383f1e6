/*
 * Serves config values from a copy of the map it was given, so a missing key reads as null.
 */
package unnamed

class AdsConfig(values: Map<String, Any> = emptyMap()) : ConfigReader("AdsConfig") {
    private val values: Map<String, Any> = values.toMap()

    override fun getValue(key: String): Any? = values[key]

    companion object {
        val DEFAULT = AdsConfig()
    }
}
