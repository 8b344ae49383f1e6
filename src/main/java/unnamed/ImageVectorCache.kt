package unnamed

internal class ImageVectorCache {
    internal data class ImageVectorEntry(
        val imageVector: i3.c_2, val configFlags: Int
    )

    /**
     * Keys and values are typed Any, so readers must cast.
     */
    val entries = HashMap<Any, Any>()
}
