// Stand-in for media3 RTSP's session-info listener under its shrunk name (media3-exoplayer-rtsp is not served).
package androidx.media3.exoplayer.rtsp

class e_2 {
    class b_2 {
        @JvmField var error: String? = null

        fun b(message: String, cause: Throwable?) { error = message }
    }
}
