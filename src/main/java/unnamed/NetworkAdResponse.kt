/*
 * One network's entry in an ad response, keeping its ad payload as an unparsed Gson JsonObject.
 */
package unnamed

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

data class NetworkAdResponse(
    @SerializedName("network") val network: String,
    @SerializedName("priority") val priority: Int? = null,
    @SerializedName("bidPrice") val bidPrice: Double? = null,
    @SerializedName("adPayload") val adPayload: JsonObject
)
