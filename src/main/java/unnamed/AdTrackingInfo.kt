package unnamed

/** Native-creative render outcome sent with events (`native_render`). */
data class AdTrackingInfo(
    val requested: String,
    val rendered: String,
    val size: String,
    val detail: String = "",
)
