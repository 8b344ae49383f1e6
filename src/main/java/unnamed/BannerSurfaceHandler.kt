/*
 * Turns banner player callbacks into actions for one surface, with the action picked by the kind
 * code given at construction. Kind 0 builds a bannerInit payload shaped by the creative's type,
 * posts it, then posts setVisible. Kind 1 opens a click-through URL and, only if that succeeds,
 * sends click trackers and calls the click listener. Any other kind reports a fatal failure and
 * releases the surface. Every branch first checks the surface's released flag, so callbacks after
 * release do nothing, and kind 0 also uses loadStarted so this code sends bannerInit at most once
 * per surface.
 */
package unnamed

import io.meltavan.sdk.models.MeltaVanError

/**
 * Banner player callbacks for a [BannerSurface].
 * [kind] 0 sends `bannerInit` once, 1 handles a click-through URL, any other value handles a fatal player failure.
 */
internal class BannerSurfaceHandler(val surface: BannerSurface, val kind: Int) : (Any?) -> Unit {
    /**
     * The value's expected type depends on kind: a Map for 0 and a String otherwise; the casts
     * below throw on a mismatched value.
     */
    override fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                value as Map<*, *>
                if (surface.loadStarted || surface.released) return
                // loadStarted is set before the payload is built, so a repeat call returns early
                // even when this one ends in the unsupported-type error.
                surface.loadStarted = true

                val size = surface.adSize
                // Renditions are resolved against the player; a null result makes the Video branch
                // map the raw renditions itself.
                val videoRenditions = when (val c = surface.creative) {
                    is AdCreative.Video -> PlayerRenditionResolver.resolveRenditions(c.renditions, surface.player)
                    else -> null
                }
                val bannerInitPayload: Map<String, Any?>? = when (val creative = surface.creative) {
                    is AdCreative.Static -> mapOf(
                        "creative" to mapOf(
                            "type" to "image",
                            "image" to creative.playerImageJson
                        ),
                        "config" to mapOf(
                            "format" to "banner",
                            "platform" to "android",
                            "sdkVersion" to "0.12.0",
                            "creativeBaseUrl" to "https://creative.androidplatform.net/"
                        ),
                        "containerWidth" to size.widthDp,
                        "containerHeight" to size.heightDp
                    )
                    is AdCreative.Html -> mapOf(
                        "creative" to mapOf(
                            "type" to "html",
                            "html" to buildMap {
                                put("markup", creative.markup)
                                creative.clickDestination?.let { destination ->
                                    put("clickDestination", buildMap {
                                        put("kind", destination.kind)
                                        // kind is always sent, while an empty url is left out
                                        // rather than sent as an empty string.
                                        if (destination.url.isNotEmpty()) put("url", destination.url)
                                    })
                                }
                                // The width and height keys appear only when the creative provides
                                // them.
                                creative.width?.let { put("width", it) }
                                creative.height?.let { put("height", it) }
                            }
                        ),
                        "config" to mapOf(
                            "format" to "banner",
                            "platform" to "android",
                            "sdkVersion" to "0.12.0",
                            "creativeBaseUrl" to "https://creative.androidplatform.net/"
                        ),
                        "containerWidth" to size.widthDp,
                        "containerHeight" to size.heightDp
                    )
                    is AdCreative.Video -> mapOf(
                        "creative" to mapOf(
                            "type" to "video",
                            // The renditions entry is replaced by the resolved or mapped rendition list.
                            "video" to (creative.playerVideoJson.toMutableMap().apply {
                                // Each fallback entry holds url plus only its non-null optional
                                // fields; for example, a rendition with bitrate 800 and nothing
                                // else becomes {url, bitrateKbps=800}.
                                this["renditions"] = videoRenditions ?: creative.renditions.map { r ->
                                    mutableMapOf<String, Any>("url" to r.url).apply {
                                        r.bitrateKbps?.let { this["bitrateKbps"] = it }
                                        r.width?.let { this["width"] = it }
                                        r.height?.let { this["height"] = it }
                                        r.fps?.let { this["fps"] = it }
                                        r.codec?.let { this["codec"] = it }
                                    }
                                }
                            })
                        ),
                        "config" to mapOf(
                            "format" to "banner",
                            "platform" to "android",
                            "sdkVersion" to "0.12.0",
                            "network" to mapOf(
                                "isConstrained" to (creative.deviceSignals.isMetered || creative.deviceSignals.isLowRam)
                            ),
                            "device" to mapOf("viewportHeight" to creative.deviceSignals.viewportHeightPx),
                            "renditionSelection" to RenditionSelector.capabilities(),
                            "creativeBaseUrl" to "https://creative.androidplatform.net/"
                        ),
                        "containerWidth" to size.widthDp,
                        "containerHeight" to size.heightDp
                    )
                    else -> null
                }
                // A null payload reports error code 2007 along with the player's playerBoot,
                // instead of posting bannerInit.
                if (bannerInitPayload == null) {
                    SdkLogger.warn("BannerSurfaceContent", "Unsupported banner creative type: ${surface.creative::class.simpleName}", 114)
                    surface.errorListener?.invoke(
                        MeltaVanError(2007, "Unsupported banner creative type: ${surface.creative::class.simpleName}"),
                        surface.player.playerBoot
                    )
                } else {
                    surface.player.postMessage("bannerInit", bannerInitPayload)
                }
                // setVisible is posted on both paths, including after the error report.
                surface.player.postMessage("setVisible", mapOf("visible" to true))
            }
            1 -> {
                val url = value as String
                if (surface.released) return
                // Uses the banner view's context while the weak reference still holds the view,
                // and falls back to the surface's own context otherwise.
                val context = surface.viewRef?.get()?.context ?: surface.context
                val opened = StoreUrlResolver.openClickThrough(
                    context,
                    url,
                    AdTypeResolver.resolveAdType(AdsConfig.DEFAULT)
                )
                // Trackers and the click listener fire only when openClickThrough reports that the
                // URL was opened.
                if (opened) {
                    // Html and Static creatives carry their own tracker lists; Video takes its
                    // click URLs from the VAST trackers.
                    val clickTrackers = when (val creative = surface.creative) {
                        is AdCreative.Html -> creative.clickTrackers
                        is AdCreative.Static -> creative.clickTrackers
                        is AdCreative.Video -> creative.vastTrackers.clickTrackingUrls
                    }
                    ClickTrackingSender.sendClickTrackers(clickTrackers, surface.loadConfig, surface.networkName)
                    surface.clickListener?.invoke()
                }
            }
            else -> {
                val message = value as String
                if (surface.released) return
                SdkLogger.error("BannerSurfaceContent", "fatal player failure: $message", 113)
                val error = MeltaVanError(2007, "Banner player failed: $message")
                // The error listener must run before release(), because release() clears
                // errorListener and would silence this report.
                surface.errorListener?.invoke(error, surface.player.playerBoot)
                // release() also sets released, so any later callback of any kind returns early.
                surface.release()
            }
        }
    }
}
