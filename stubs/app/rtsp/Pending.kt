// Stand-in for media3 RTSP's DESCRIBE response (media3-exoplayer-rtsp is not served).
package app.rtsp

import androidx.media3.exoplayer.rtsp.d_2

class Pending(@JvmField val headers: d_2, @JvmField val status: Int, @JvmField val sdp: Sdp)
