package unnamed

/** The companion banner shown with a video creative. */
data class CompanionBanner(
    val markup: String,
    val clickTrackers: List<String> = emptyList(),
    val impressionTrackers: List<String> = emptyList(),
    val clickThroughUrl: String? = null,
)
