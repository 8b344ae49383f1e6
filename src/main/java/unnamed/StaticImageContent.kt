/*
 * Adapts a static image creative to a full-screen controller: the getter overrides hand the
 * creative's tracker lists, display duration and orientation to the base class, and buildPayload
 * builds the map the player receives. That map pairs a creative part holding the image JSON with a
 * config part holding format, platform, safe-area insets, an optional restore frame and an
 * optional theme.
 */
package unnamed

import android.content.Context
import io.meltavan.sdk.fullscreen.FullscreenController

/**
 * Controller for static image ad content presented in a full-screen surface.
 *
 * Duration is fixed by [AdCreative.Static.displayDurationSeconds].
 */
class StaticImageContent(
    context: Context,
    private val creative: AdCreative.Static,
    loadConfig: LoadConfig,
    networkName: String,
    skippable: Boolean = false,
    allowBackground: Boolean = false,
    audioEnabled: Boolean = false
) : FullscreenController(
    context,
    loadConfig,
    networkName,
    "StaticImageSurfaceContent",
    skippable,
    audioEnabled,
    allowBackground
) {

    /**
     * Each getter reads the creative field directly on every call, so nothing is cached here.
     */
    override fun getEvents(): List<String>              = creative.clickTrackers
    override fun getOverlays(): List<String>            = creative.impressionTrackers
    override fun getDurationSeconds(): Long             = creative.displayDurationSeconds
    override fun getAdContent(): Orientation            = creative.orientation

    override fun isReady(): Boolean = false

    /**
     * Builds the `{ creative, config }` envelope for the player.
     */
    override fun buildPayload(
        format: String,
        top: Int,
        right: Int,
        bottom: Int,
        left: Int,
        restoreFrame: String?
    ): Map<String, Any?> {
        val config = buildMap {
            put("format", format)
            put("platform", "android")
            put("sdkVersion", "0.12.0")
            // The four insets are passed through unchanged, so top 24 becomes "top" to 24.
            put(
                "safeArea", mapOf(
                    "top"    to top,
                    "right"  to right,
                    "bottom" to bottom,
                    "left"   to left
                )
            )
            put("creativeBaseUrl", "https://creative.androidplatform.net/")
            // The key is left out entirely when restoreFrame is null, rather than being stored
            // with a null value.
            if (restoreFrame != null) {
                put("restoreFrame", restoreFrame)
            }
            // Inline theme data takes precedence; themeUrl is used only when themeData is null and
            // the URL is non-blank, so a null theme with a URL of "  " sends neither key.
            val theme = creative.themeData
            if (theme != null) {
                put("theme", theme)
            } else {
                val themeUrl = creative.themeUrl?.takeIf { it.isNotBlank() }
                if (themeUrl != null) {
                    put("themeUrl", themeUrl)
                }
            }
        }

        return mapOf(
            "creative" to mapOf(
                "type" to "image",
                "image" to creative.playerImageJson
            ),
            "config" to config
        )
    }

    override fun onStart() {
        // Clears the saved frame.
        playerView.metaTag = ""
    }
}
