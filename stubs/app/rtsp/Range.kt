// Stand-in for media3 RTSP's session timing range (media3-exoplayer-rtsp is not served).
package app.rtsp

class Range(@JvmField val text: String) {
    companion object {
        @JvmField val DEFAULT = Range("npt=0-")

        @JvmStatic fun parse(text: String): Range = Range(text.trim())
    }
}
