/*
 * Holds app and SDK metadata for Gson. Only bundleId is required, and every other field defaults
 * to null; the SerializedName keys keep the JSON names fixed.
 */
package unnamed

import com.google.gson.annotations.SerializedName

data class MobileMetadata(
    @SerializedName("bundleId")
    val bundleId: String,
    @SerializedName("deviceToken")
    val deviceToken: String? = null,
    @SerializedName("pluginType")
    val pluginType: String? = null,
    @SerializedName("pluginVersion")
    val pluginVersion: String? = null,
    @SerializedName("mediationName")
    val mediationName: String? = null,
    @SerializedName("mediationAdapterVersion")
    val mediationAdapterVersion: String? = null,
    @SerializedName("mediationSdkVersion")
    val mediationSdkVersion: String? = null,
)
