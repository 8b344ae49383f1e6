package unnamed

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** The ad content (media) cache; made ready after init by sweeping its stale files. */
object AdContentCache {
    suspend fun prefetch() {
        val context = DeviceIdProvider.appContext ?: return
        withContext(Dispatchers.IO) { MediaCacheSweepContinuation(context).invokeSuspend() }
    }
}
