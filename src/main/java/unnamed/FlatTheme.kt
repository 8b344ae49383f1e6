package unnamed

import com.google.gson.annotations.SerializedName

/**
 * FlatTheme — theme URL
 */
data class FlatTheme(@SerializedName("url") val url: String? = null)
