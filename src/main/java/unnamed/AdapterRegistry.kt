package unnamed

/** Networks the SDK bids for in-process (their payloads are parsed by the SDK itself). */
object AdapterRegistry {
    val vlcBidders: Map<String, String> = mapOf("vlcBidder" to "vlcBidder")
}
