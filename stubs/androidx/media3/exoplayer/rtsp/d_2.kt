// Stand-in for media3 RTSP's RtspHeaders under its shrunk name (media3-exoplayer-rtsp is not served).
package androidx.media3.exoplayer.rtsp

class d_2(builder: Builder, unused: Any?) {
    @JvmField val a = Values(builder.values)

    fun b(name: String): String? = a.get(Companion.a(name)).lastOrNull()

    /** Header values by lower-case name, in insertion order. */
    class Values(@JvmField val map: Map) {
        fun get(name: String): List<String> = map.values[name] ?: emptyList()

        class Map(@JvmField val values: LinkedHashMap<String, MutableList<String>>) {
            fun keySet(): MutableSet<String> = values.keys
        }
    }

    class Builder {
        @JvmField val values = Values.Map(LinkedHashMap())

        fun add(name: String, value: String): Builder {
            values.values.getOrPut(Companion.a(name)) { ArrayList() }.add(value.trim())
            return this
        }

        fun b(lines: List<String>): Builder {
            for (line in lines) {
                val colon = line.indexOf(':')
                // Skips lines without a colon; media3 rejects them with IllegalArgumentException.
                if (colon > 0) add(line.substring(0, colon), line.substring(colon + 1))
            }
            return this
        }
    }

    companion object {
        @JvmStatic fun a(): Builder = Builder()

        /**
         * Lower-cases names; media3's RtspHeaders keys standard spellings such as CSeq.
         */
        @JvmStatic fun a(name: String): String = name.lowercase()

        @JvmStatic fun a(sessionId: String?, userAgent: String?, cseq: Int): Builder {
            val builder = Builder().add("CSeq", cseq.toString())
            if (userAgent != null) builder.add("User-Agent", userAgent)
            if (sessionId != null) builder.add("Session", sessionId)
            return builder
        }
    }
}
