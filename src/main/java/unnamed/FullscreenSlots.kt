package unnamed

import java.util.concurrent.atomic.AtomicInteger

/** Process-wide count of loaded fullscreen creatives, bounded by the remote creative cap. */
internal object FullscreenSlots {
    val heldCount = AtomicInteger(0)
}
