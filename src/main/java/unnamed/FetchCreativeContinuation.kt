package unnamed

import coroutines.runScoped
import kotlinx.coroutines.CoroutineScope

/** Returns the cached media for [cacheKey], downloading it when it is not cached yet. */
internal final class FetchCreativeContinuation(
    val repository: MediaFileCache,
    val cacheKey: String
) : suspend (CoroutineScope) -> CachedMediaResult {
    override suspend fun invoke(scope: CoroutineScope): CachedMediaResult {
        // A cache hit returns at once and starts no download.
        repository.findCachedFile(cacheKey)?.let { return it }

        // Reached only on a cache miss.
        return runScoped(MediaDownloadContinuation(repository, cacheKey))
    }
}
