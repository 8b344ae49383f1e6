// Stand-in for the workmanager plugin's input-data mapper.
package background

object DataMapper {
    @JvmStatic fun toStringMap(map: Map<*, *>): Map<String, Any?> = map.entries.associate { it.key.toString() to it.value }
}
