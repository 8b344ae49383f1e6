// Stand-in for media3 RTSP's RTP-Info entry (media3-exoplayer-rtsp is not served).
package app.rtsp

import android.net.Uri

class RtpInfo(@JvmField val uri: Uri?, @JvmField val text: String) {
    companion object {
        @JvmStatic fun parseList(base: Uri?, header: String): List<RtpInfo> =
            header.split(',').map { RtpInfo(base, it.trim()) }
    }
}
