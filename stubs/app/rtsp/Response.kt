// Stand-in for media3 RTSP's response (media3-exoplayer-rtsp is not served).
package app.rtsp

import androidx.media3.exoplayer.rtsp.d_2

class Response(@JvmField val status: Int, @JvmField val headers: d_2, @JvmField val body: String = "")
