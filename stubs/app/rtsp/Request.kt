// Stand-in for media3 RTSP's request (media3-exoplayer-rtsp is not served).
package app.rtsp

import android.net.Uri
import androidx.media3.exoplayer.rtsp.d_2

class Request(@JvmField val uri: Uri, @JvmField val method: Int, @JvmField val headers: d_2, @JvmField val body: String)
