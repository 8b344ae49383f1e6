// Stand-in for media3 RTSP's session description (media3-exoplayer-rtsp is not served).
package app.rtsp

class Sdp(@JvmField val lines: List<String>) {
    companion object {
        @JvmStatic fun parse(text: String): Sdp = Sdp(text.lines().filter { it.isNotEmpty() })
    }
}
