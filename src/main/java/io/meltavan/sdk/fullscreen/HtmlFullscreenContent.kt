/*
 * Supplies the full-screen controller with an HTML creative: duration, orientation and tracker
 * lists come straight from the creative, and buildPayload nests the creative and a config block
 * with safe-area insets into the map handed to the template. The view hooks share one cover view
 * through surfaceView. onAfterAttach adds the cover and registers it with OMID once,
 * onReady animates it away, and onCleanup unregisters and detaches it at once. The
 * field is checked by identity so that a late fade cannot clear a newer cover.
 */
package io.meltavan.sdk.fullscreen

import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout
import unnamed.AdCreative
import unnamed.LoadConfig
import unnamed.LoadingOverlay
import unnamed.Orientation

/**
 * Full-screen HTML content: hands the template its creative and config,
 * paints a solid backdrop behind the WebView, and puts a cover over the
 * WebView that is registered as an OMID friendly obstruction.
 */
internal class HtmlFullscreenContent(
    context: Context,
    private val creative: AdCreative.Html,
    loadConfig: LoadConfig,
    networkName: String,
    isWebView: Boolean = false,
    isMraid: Boolean = false,
    allowBackground: Boolean = false,
) : FullscreenController(
    context = context,
    loadConfig = loadConfig,
    networkName = networkName,
    tag = "HtmlSurfaceContent",
    skippable = isWebView,
    audioEnabled = isMraid,
    allowBackground = allowBackground,
 ) {

    // ---- Payload + timing (passthrough from the creative) ----

    override fun getDurationSeconds(): Long = creative.displayDurationSeconds

    override fun getAdContent(): Orientation = creative.orientation

    override fun getOverlays(): List<String> = creative.impressionTrackers

    override fun getEvents(): List<String> = creative.clickTrackers

    /**
     * HTML content is always closeable, whatever the creative says.
     */
    override fun isClosed(): Boolean = true

    override fun buildPayload(
        format: String,
        top: Int,
        right: Int,
        bottom: Int,
        left: Int,
        restoreFrame: String?,
    ): Map<String, Any?> {
        // `markup` is passed through verbatim.
        val html = mutableMapOf<String, Any?>(
            "markup" to creative.markup,
            "displayDurationSeconds" to creative.displayDurationSeconds,
        )
        // The when has no else branch, so a new Orientation value will not compile here until it
        // is given its lowercase wire string.
        html["orientation"] = when (creative.orientation) {
            Orientation.Portrait -> "portrait"
            Orientation.Landscape -> "landscape"
            Orientation.Any -> "any"
        }
        creative.clickDestination?.let { dest ->
            html["clickDestination"] = mutableMapOf<String, Any?>("kind" to dest.kind).apply {
                // An empty url is left out rather than sent as an empty string, while kind is
                // always sent.
                if (dest.url.isNotEmpty()) put("url", dest.url)
            }
        }

        // width/height ship only when the creative declares them.
        creative.width?.let { html["width"] = it.toInt() }
        creative.height?.let { html["height"] = it.toInt() }

        val config = mutableMapOf<String, Any?>(
            "format" to format,
            "platform" to "android",
            "sdkVersion" to "0.12.0",
            "safeArea" to mapOf("top" to top, "right" to right, "bottom" to bottom, "left" to left),
        )
        config["creativeBaseUrl"] = "https://creative.androidplatform.net/"
        // When restoreFrame is null the key is absent, rather than mapped to null.
        if (restoreFrame != null) config["restoreFrame"] = restoreFrame

        // The resulting shape is {creative: {type: html, html: {...}}, config: {format, platform,
        // sdkVersion, safeArea, creativeBaseUrl, restoreFrame?}}.
        return mapOf(
            "creative" to mapOf("type" to "html", "html" to html),
            "config" to config,
        )
    }

    // ---- View lifecycle: backdrop behind the WebView, cover over it ----

    // The cover laid over the WebView; null until attached and after teardown.
    private var surfaceView: LoadingOverlay? = null

    /** Paints a solid white backdrop behind the WebView. */
    override fun onAttach(container: FrameLayout) {
        playerView.setWebViewBackgroundColor(0xFFFFFFFF.toInt())
    }

    override fun onAfterAttach(container: FrameLayout) {
        // With allowBackground set no cover is added, so surfaceView stays null and onReady
        // and onCleanup leave the container alone.
        if (allowBackground) return
        val cover = LoadingOverlay(container.context)
        surfaceView = cover
        // -1 is MATCH_PARENT in both dimensions, so the cover fills the whole container.
        container.addView(cover, FrameLayout.LayoutParams(-1, -1))
        // Register the cover as an obstruction only the first time it is seen.
        val omid = playerView.omidManager
        // obstructions is used as a set. put returns null only when the cover was not already a
        // key, which keeps OMID from registering the same view twice.
        if (omid.obstructions.put(cover, Unit) == null) {
            omid.registerObstruction(cover)
        }
    }

    override fun onStart() {
        // Clear the meta tag unless the markup is an iframe wrapper.
        if (!FullscreenVideoSurface.isIframeOnlyMarkup(creative.markup)) {
            playerView.metaTag = ""
        }
    }

    override fun isReady(): Boolean = true

    /** Fades the cover out, then drops it. The WebView itself is untouched. */
    override fun onReady() {
        val cover = surfaceView ?: return
        // The identity check means that a cover finishing its fade after a newer cover was
        // attached leaves the newer reference in place.
        val onRemoved: () -> Unit = {
            if (surfaceView === cover) surfaceView = null
        }
        // Removal waits for the 200 ms fade to end. The safe cast on parent covers a cover that
        // was already detached by then.
        cover.animate().alpha(0f).setDuration(200L).withEndAction {
            (cover.parent as? ViewGroup)?.removeView(cover)
            onRemoved()
        }.start()
    }

    override fun onCleanup() {
        val cover = surfaceView
        if (cover != null) {
            val omid = playerView.omidManager
            // Teardown, unlike fading, also drops the cover from the obstructions map and from the
            // live OMID session. If jsSession is null, only the map entry is removed.
            omid.obstructions.remove(cover)
            omid.jsSession?.removeFriendlyObstruction(cover)
            // A cancelled ViewPropertyAnimator does not run its withEndAction, so teardown alone
            // detaches the cover and clears the field.
            cover.animate().cancel()
            (cover.parent as? ViewGroup)?.removeView(cover)
        }
        // The field is cleared even when no cover existed, so it is null after every teardown.
        surfaceView = null
    }
}
