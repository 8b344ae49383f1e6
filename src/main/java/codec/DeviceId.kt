package codec

internal data class DeviceId(
    val idBody: String,
    val idSuffix: String? = null,
    val externalId: String? = null,
    val mode: IdType = IdType.ANDROID_ID,
    val email: String? = null,
    val phone: String? = null,
) {
    // idBody followed by ":" and idSuffix when a suffix is set
    val fullId: String = buildString {
        append(idBody)
        // Built once in the constructor. copy() makes a new instance, so fullId follows the copied
        // idBody and idSuffix.
        idSuffix?.let {
            append(":")
            append(idSuffix)
        }
    }

    companion object {
        /**
         * Strip the first ':' and all symbols after it. for example:
         * id == 1234:tv
         * return 1234
         *  */
        fun stripSuffix(id: String): String {
            // Only the first ':' counts, so "a:b:c" gives "a". An id without ':' is returned
            // unchanged.
            for (i in id.indices) {
                if (id[i] == ':') {
                    return id.substring(0, i)
                }
            }
            return id
        }
    }
}
