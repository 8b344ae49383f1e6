/*
 * Gson-mapped holder for an optional app store track identifier.
 */
package unnamed

import com.google.gson.annotations.SerializedName

data class FlatAppStore(
    @SerializedName("trackId") val trackId: String? = null,
)
