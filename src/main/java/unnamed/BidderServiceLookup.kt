package unnamed

/**
 * Looks up the registered [BidderService] and requests a result for the ad request.
 */
internal object BidderServiceLookup {

    /**
     * Throws IllegalStateException with the same message whether no service is registered or the
     * service returns null.
     */
    suspend operator fun invoke(adRequest: AdRequest): AdResult {
        val bidder = DeviceIdProvider.apiClient
            ?: throw IllegalStateException("Bidder service not available.")
        return bidder.requestAuction(adRequest)
            ?: throw IllegalStateException("Bidder service not available.")
    }
}
