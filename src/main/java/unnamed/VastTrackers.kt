/*
 * Groups VAST tracking URLs by ad event, plus a single optional click-through URL. Every list
 * defaults to empty and the click-through to null, so an instance can be built from only the
 * fields present.
 */
package unnamed

data class VastTrackers(
    val impressionUrls: List<String> = emptyList(),
    val clickThroughUrl: String? = null,
    val clickTrackingUrls: List<String> = emptyList(),
    val startUrls: List<String> = emptyList(),
    val firstQuartileUrls: List<String> = emptyList(),
    val midpointUrls: List<String> = emptyList(),
    val thirdQuartileUrls: List<String> = emptyList(),
    val completeUrls: List<String> = emptyList(),
    val skipUrls: List<String> = emptyList(),
    val muteUrls: List<String> = emptyList(),
    val unmuteUrls: List<String> = emptyList(),
    val pauseUrls: List<String> = emptyList(),
    val resumeUrls: List<String> = emptyList(),
    val errorUrls: List<String> = emptyList(),
)
