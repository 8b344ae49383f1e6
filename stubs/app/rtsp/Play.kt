// Stand-in for media3 RTSP's PLAY response (media3-exoplayer-rtsp is not served).
package app.rtsp

class Play(@JvmField val status: Int, @JvmField val range: Range, @JvmField val rtpInfos: List<*>)
