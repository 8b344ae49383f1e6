/*
 * Sends an auction request through the shared API client, throwing IllegalStateException when the
 * client is absent or returns null.
 */
package unnamed

/** Bidder service lookup for auction requests. */
internal suspend fun bidderServiceLookup2(request: AdRequest): AdResult {
    val client = DeviceIdProvider.apiClient ?: throw IllegalStateException("Bidder service not available.")
    return client.requestAuction(request) ?: throw IllegalStateException("Bidder service not available.")
}
