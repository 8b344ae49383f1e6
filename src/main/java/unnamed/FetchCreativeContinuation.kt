package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope

/** Returns the cached media for [cacheKey], downloading it when it is not cached yet. */
internal final class FetchCreativeContinuation(
    val repository: MediaFileCache,
    val cacheKey: String
) : suspend (CoroutineScope) -> MediaPrecacheResult {
    override suspend fun invoke(scope: CoroutineScope): MediaPrecacheResult {
        // A cache hit returns at once and starts no download.
        repository.findCachedFile(cacheKey)?.let { return it }

        // Reached only on a cache miss.
        return coroutineScope(downloadAndPublish(repository, cacheKey))
    }
}
