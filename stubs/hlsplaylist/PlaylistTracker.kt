// Stand-in for media3 HLS's default playlist tracker (bundles by playlist URL).
package hlsplaylist

import android.net.Uri

class PlaylistTracker {
    class Bundle {
        var refreshes = 0
        fun refresh(force: Boolean) { refreshes++ }
    }
    val bundles = HashMap<Uri, Bundle>()
}
