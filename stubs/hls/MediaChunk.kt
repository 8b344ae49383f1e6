// Stand-in for media3 HLS's chunk (its playlist URL).
package hls

import android.net.Uri

class MediaChunk(val playlistUrl: Uri)
