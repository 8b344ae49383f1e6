// Stand-in for media3's MediaMetricsListener (platform media metrics service; none on this JVM).
package analytics

import android.content.Context
import android.media.metrics.LogSessionId
import android.media.metrics.MediaMetricsManager
import android.os.Build

/**
 * Unlike media3's MediaMetricsListener, this stub only holds the session id and reports no
 * playback metrics.
 */
class MetricsSession private constructor(private val id: LogSessionId) {
    fun sessionId(): LogSessionId = id

    companion object {
        @JvmStatic fun create(context: Context): MetricsSession? {
            if (Build.VERSION.SDK_INT < 31) return null
            val manager = context.getSystemService(MediaMetricsManager::class.java) ?: return null
            return MetricsSession(manager.createPlaybackSession().sessionId)
        }
    }
}
