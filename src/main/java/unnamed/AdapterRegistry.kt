package unnamed

/** Networks the SDK bids for in-process (their payloads are parsed by the SDK itself). */
object AdapterRegistry {
    val vlcBidders: Map<String, String> = mapOf("vlcBidder" to "vlcBidder")

    /** A fresh adapter for [networkName], or null when the SDK has none for it. */
    fun getAdapter(networkName: String): AdBidder? =
        if (vlcBidders.containsKey(networkName)) VlcFullscreenAdAdapter() else null
}
