package unnamed

/**
 * Pairs the config for loading ads with an adapter name.
 * 
 * @param loadConfig The config for loading ads
 * @param adapterName The adapter's name
 */
data class AdapterInfo(
    val loadConfig: LoadConfig,
    val adapterName: String
) {
    /**
     * This empty companion gives extension functions a place to attach as AdapterInfo-level
     * members.
     */
    companion object
}
