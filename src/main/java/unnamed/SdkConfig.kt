/*
 * Holds the app key plus optional plugin and mediation details, and publishes the active
 * configuration through a volatile shared field.
 */
package unnamed

/** SDK configuration state. */
data class SdkConfig(
    val appKey: String,
    val pluginType: String?,
    val pluginVersion: String?,
    val mediationName: String? = null,
    val mediationAdapterVersion: String? = null,
    val mediationSdkVersion: String? = null,
    ) {
    companion object {
        @Volatile var current: SdkConfig? = null
    }
}
