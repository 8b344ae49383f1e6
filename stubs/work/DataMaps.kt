// Stand-in for WorkManager Data's map conversion (copy of the key/value map).
package work

object DataMaps {
    @JvmStatic fun convert(map: Map<*, *>): Map<Any?, Any?> = LinkedHashMap(map)
}
