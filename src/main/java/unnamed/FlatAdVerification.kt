/*
 * Gson model of one ad verification entry, with url defaulting when absent.
 */
package unnamed

import com.google.gson.annotations.SerializedName

data class FlatAdVerification(
    @SerializedName("vendor") val vendor: String? = null,
    @SerializedName("url") val url: String = "",
    @SerializedName("parameters") val parameters: String? = null
)
