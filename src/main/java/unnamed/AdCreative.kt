/*
 * Models an ad creative as one of three data classes: a video with VAST trackers, HTML markup, or
 * a static image with a click URL. Because the class is sealed, a when over AdCreative is
 * exhaustive with just these three branches.
 */
package unnamed

sealed class AdCreative {
    /**
     * Only mediaUrl and vastTrackers are required; every other field has a default, such as 0.0
     * duration and portrait orientation.
     */
    data class Video(
        val mediaUrl: String,
        val vastTrackers: VastTrackers,
        val durationSeconds: Double = 0.0,
        val skipOffsetSeconds: Int? = null,
        val companion: CompanionBanner? = null,
        val orientation: Orientation = Orientation.Portrait,
        val privacyUrl: String? = null,
        val themeUrl: String? = null,
        val themeData: Map<String, Any>? = null,
        val renditions: List<MediaRendition> = emptyList(),
        val deviceSignals: DeviceSignals = DeviceSignals.EMPTY,
        val playerVideoJson: Map<String, Any> = emptyMap(),
        val adVerifications: List<AdVerification> = emptyList(),
        val streamingMode: Boolean = false,
        val startMuted: Boolean = false
    ) : AdCreative()

    /**
     * Only markup is required; width and height stay null unless given.
     */
    data class Html(
        val markup: String,
        val clickTrackers: List<String> = emptyList(),
        val impressionTrackers: List<String> = emptyList(),
        val clickDestination: ClickDestination? = null,
        val orientation: Orientation = Orientation.Portrait,
        val displayDurationSeconds: Long = 5L,
        val width: Int? = null,
        val height: Int? = null,
    ) : AdCreative() {
        /**
         * This companion is empty, so extension functions can be declared on AdCreative.Html
         * itself.
         */
        companion object
    }

    data class Static(
        val imageUrl: String,
        val clickUrl: String,
        val impressionTrackers: List<String> = emptyList(),
        val clickTrackers: List<String> = emptyList(),
        val displayDurationSeconds: Long = 5L,
        val privacyUrl: String? = null,
        val themeUrl: String? = null,
        val themeData: Map<String, Any>? = null,
        val orientation: Orientation = Orientation.Portrait,
        val playerImageJson: Map<String, Any> = emptyMap(),
    ) : AdCreative() {
        companion object
    }
}
