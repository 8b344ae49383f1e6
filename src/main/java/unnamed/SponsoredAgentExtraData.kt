package unnamed

import com.google.gson.annotations.SerializedName

/**
 * Extra data for a sponsored agent event, serialized with Gson.
 *
 * @property outcome Outcome of the event
 * @property cacheEnabled Whether the ad cache is enabled
 * @property cacheWarmed Whether the ad cache was warmed
 * @property clickPathWarmAgeMs Age of the click-path warm-up in ms, null if not warmed
 */
data class SponsoredAgentExtraData(
    @SerializedName("outcome") val outcome: String,
    @SerializedName("cache_enabled") val cacheEnabled: Boolean,
    @SerializedName("cache_warmed") val cacheWarmed: Boolean,
    @SerializedName("click_path_warm_age_ms") val clickPathWarmAgeMs: Long? = null,
    @SerializedName("screen_ms") val screenMs: Long? = null,
    @SerializedName("load_start_ms") val loadStartMs: Long? = null,
    @SerializedName("page_commit_ms") val pageCommitMs: Long? = null,
    @SerializedName("ready_ms") val readyMs: Long? = null,
    @SerializedName("close_ms") val closeMs: Long? = null
) {
    /**
     * Left empty so extension members can be declared on SponsoredAgentExtraData.Companion. The
     * timing fields default to null, so callers pass only the stages they measured.
     */
    companion object
}
