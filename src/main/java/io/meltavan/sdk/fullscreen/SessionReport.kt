package io.meltavan.sdk.fullscreen

/** What happened to one player session that the page itself could not report. */
data class SessionReport(
    val renderProcessGone: RenderProcessGone? = null,
) {
    /** The WebView's renderer went away: crashed or killed, with the app in the foreground or not. */
    data class RenderProcessGone(
        val didCrash: Boolean,
        val foreground: Boolean,
        val playerState: String,
        val elapsedSinceShownMs: Long?,
    )
}
