/*
 * Gson fills these private fields by their SerializedName keys, and every field has a default when
 * its key is absent.
 */
package unnamed

import com.google.gson.annotations.SerializedName

data class AuctionMetadata(
    @SerializedName("bids") private val bids: Map<String, Double>? = null,
    @SerializedName("timestamp") private val timestamp: Long? = null,
    @SerializedName("totalNetworks") private val totalNetworks: Int? = null,
    @SerializedName("params") private val params: Map<String, Any> = emptyMap()
)
