// Stand-in for media3's PlayerId (its log-session-id holder).
package analytics

import android.media.metrics.LogSessionId
import java.util.concurrent.atomic.AtomicReference

class PlayerIdHolder {
    val sessionHolder = AtomicReference<LogSessionId?>()
}
