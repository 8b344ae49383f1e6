// Stand-in for media3 RTSP's RtspMediaSource exception factories (media3-exoplayer-rtsp is not served).
package androidx.media3.exoplayer.rtsp

import java.io.IOException

class RtspMediaSource {
    companion object {
        @JvmStatic fun a(message: String): IOException = IOException(message)

        @JvmStatic fun a(cause: Throwable): IOException = IOException(cause)

        @JvmStatic fun b_2(message: String): IOException = IOException(message)
    }
}
