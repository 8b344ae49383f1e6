// Stand-in for media3 RTSP's OPTIONS response (media3-exoplayer-rtsp is not served).
package app.rtsp

class Options(@JvmField val status: Int, @JvmField val methods: List<Int>)
