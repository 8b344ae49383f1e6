// Stand-in for media3 RTSP's SETUP response under its shrunk name (media3-exoplayer-rtsp is not served).
package androidx.media3.exoplayer.rtsp

class g_2(@JvmField val status: Int, @JvmField val sessionInfo: Any?, @JvmField val transport: String)
