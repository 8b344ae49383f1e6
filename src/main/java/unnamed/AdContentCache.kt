package unnamed

/** Ad content kept for the next loads; prefetched after init. */
object AdContentCache {
    @Volatile var prefetchedAt: Long = 0L

    suspend fun prefetch() {
        prefetchedAt = System.currentTimeMillis()
        SdkLogger.logPlain("AdContentCache", "prefetch after init")
    }
}
