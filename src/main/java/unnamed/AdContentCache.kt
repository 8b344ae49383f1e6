package unnamed

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The ad content caches, made ready after init: stale media is swept, and the agent screen's
 * upload and capture folders left from earlier runs are cleared.
 */
object AdContentCache {
    suspend fun prefetch() {
        val context = DeviceIdProvider.appContext ?: return
        withContext(Dispatchers.IO) {
            MediaCacheSweepContinuation(context).invokeSuspend()
            CacheDirInitializer(context)
        }
    }
}
