/*
 * Turns an ad payload into renderer-ready creatives. A native creative becomes a NativeAdExtended
 * that bundles the display fields, a player envelope, an optional video creative and merged
 * trackers. HTML and video blocks become AdCreative.Html and AdCreative.Video, and an image block
 * becomes a config map. The native and video paths both use pickRendition to choose one media URL,
 * by bitrate limits from RemoteConfig and by device signals, and buildTrackingUrls to assemble
 * VAST tracker lists. Failures are raised as AdLoadException carrying a MeltaVanError code: 2005
 * for a missing or empty creative, 2014 for a native ad with no impression tracker.
 */
package unnamed

import io.meltavan.sdk.models.AdPayload
import io.meltavan.sdk.models.NativeAd
import io.meltavan.sdk.models.MeltaVanError
import java.util.Locale
import java.util.UUID
import kotlin.math.abs

/** Static parsing helpers for [AdPayload] → [NativeAdExtended] and [AdCreative]. */
internal object AdResponseParser {
    /**
     * Map the native creative of [payload] into a [NativeAdExtended].
     *
     * Throws [AdLoadException] when the creative is not a native one, when it carries no
     * native object, or when no usable impression tracker is left after trimming.
     */
    fun parseNativeAd(
        payload: AdPayload,
        signals: DeviceSignals,
    ): NativeAdExtended {
        // The type check is exact and case-sensitive, with no trimming, so "Native" or " native"
        // is rejected with the same code 2005 as a missing creative.
        val creative = payload.creative
        if (creative == null || creative.type != "native") {
            throw AdLoadException(MeltaVanError(
                    code = 2005,
                    message = "Native payload is missing the native creative object",
                ))
        }
        // A native creative without its native object fails with the same code 2005, but with a
        // different message.
        val native = creative.native
            ?: throw AdLoadException(MeltaVanError(
                code = 2005,
                message = "Native creative is missing the native object",
            ))

        // Missing assets are treated as an empty asset block, so every display field below
        // resolves to null or empty instead of failing.
        val assets = native.assets ?: FlatNativeAssets()
        // A blank template id becomes null rather than an empty string.
        val adTemplateId: String? = firstNonBlank(native.adTemplateId)
        // Other click-destination fields are kept as sent, but the url is replaced by its trimmed
        // form, or by "" when absent. The NativeAd click URL is therefore never null, and
        // buildTrackingUrls turns "" into a null click-through.
        val rawClickDestination = native.clickDestination ?: ClickDestination()
        val clickDestination = rawClickDestination.copy(url = native.clickDestination?.url?.trim().orEmpty())

        // A fresh random id is made on every call, so parsing the same payload twice yields two
        // different envelope and extended ids.
        val adId = UUID.randomUUID().toString()
        // The trimmed payload id is preferred. Only when it is blank or null does the NativeAd
        // reuse the random adId, which also names the ad in the missing-tracker log.
        val adUnitId = firstNonBlank(payload.id) ?: adId

        // Drop entries whose key is blank after trimming, and slots left without any URL.
        val images: Map<String, List<String>> = assets.images
            .orEmpty()
            .mapNotNull { (rawSlot, urls) ->
                val slot = rawSlot.trim()
                // Keys are trimmed, so " 16:9 " is stored as "16:9". When two keys trim to the
                // same slot, toMap keeps the later entry.
                if (slot.isEmpty()) return@mapNotNull null
                val cleaned = urls
                    .orEmpty()
                    .map { it.trim() }
                    .filter { it.isNotEmpty() }
                // A slot such as " 1:1 " -> ["", "  "] has no URL left after trimming and is
                // dropped entirely.
                if (cleaned.isEmpty()) {
                    null
                } else {
                    slot to cleaned
                }
            }
            .toMap()

        // ── Native video ──
        // Build an AdCreative.Video from the native video block when it has a playable rendition.
        val mediaVideoForCreative = assets.video
        // This is null when the payload has no video block, and also when no rendition is
        // playable. Unlike parseVideoCreative, that case does not throw.
        val videoCreative: AdCreative.Video? = mediaVideoForCreative?.let { v ->
            val mediaRenditions = v.media
                .orEmpty()
                .filter { it.url.isNotBlank() }
                .map { r ->
                    MediaRendition(
                        url = r.url,
                        width = r.width,
                        height = r.height,
                        bitrateKbps = r.bitrateKbps,
                        fps = r.fps,
                        codec = r.codec,
                    )
                }
            // The raw list is passed in and pickRendition drops blank urls itself. The rendition
            // list above keeps urls untrimmed.
            val vSelected = pickRendition(v.media ?: emptyList(), signals) ?: return@let null
            // Video trackers are paired with the native click destination (trimmed url), not with
            // any destination on the video block.
            val vCollected = buildTrackingUrls(v.trackers, clickDestination)
            AdCreative.Video(
                mediaUrl = vSelected,
                vastTrackers = vCollected,
                durationSeconds = v.durationSeconds,
                renditions = mediaRenditions,
                deviceSignals = signals,
                adVerifications = AdVerification.parseAdVerifications(v.adVerifications),
            )
        }

        // Native impression trackers come first, then the video ones, trimmed and de-duplicated:
        // [" a ", "b"] plus ["a"] gives ["a", "b"].
        val nativeImpressionUrls = mergeNonBlank(native.trackers?.impression, mediaVideoForCreative?.trackers?.impression)
        // The ad is rejected only when both the native and video tracker lists are empty after
        // trimming. A log entry with code 159 is written before the 2014 error is thrown.
        if (nativeImpressionUrls.isEmpty()) {
            val log = "Native creative $adUnitId has no usable impression tracker"
            SdkLogger.error(message = log, code = 159)
            throw AdLoadException(MeltaVanError(
                    code = 2014,
                    message = "Native creative has no impression tracker",
                ))
        }

        // Click-tracking URLs from the native and the video trackers, trimmed and de-duplicated.
        val nativeClickTrackers = mergeNonBlank(
            native.trackers?.clickTracking,
            mediaVideoForCreative?.trackers?.clickTracking,
        )

        // impressionUrl takes the first merged tracker, so a native tracker always wins over a
        // video one. All text fields are trimmed, and blank ones become null.
        val nativeAd = NativeAd(
            adId = (adUnitId),
            title = (firstNonBlank(assets.title)),
            description = (firstNonBlank(assets.description)),
            callToAction = (firstNonBlank(assets.cta)),
            advertiserName = (firstNonBlank(assets.advertiserName)),
            badgeLabel = (firstNonBlank(assets.badgeLabel)),
            advertiserIconUrl = (firstNonBlank(assets.logoUrl)),
            imagesByAspectRatio = (images),
            clickUrl = (clickDestination.url),
            impressionUrl = (nativeImpressionUrls.first()),
            preliminaryText = (payload.preliminaryText),
        )

        // The native object's agent type takes precedence over the payload-level one. Both are
        // trimmed, and the result is null when both are blank.
        val nativeAdAgentType = firstNonBlank(native.agentType, payload.agentType)

        // The envelope reuses the trimmed NativeAd fields, so both views agree. Direction is "rtl"
        // only for a case-insensitive "rtl" after trimming; anything else, including null, gives
        // "ltr". Media flags default to pausable, not replayable and unmutable.
        val envelope = NativeAdEnvelope(
            adId = adId,
            adTemplateId = adTemplateId,
            content = NativeAdEnvelope.NativeAdContent(
                headline = nativeAd.title,
                body = nativeAd.description,
                cta = nativeAd.callToAction,
                advertiserName = nativeAd.advertiserName,
                badgeLabel = nativeAd.badgeLabel,
                logoUrl = nativeAd.advertiserIconUrl,
                primaryImages = images,
                mediaVideo = mediaVideoForCreative?.let { v ->
                    NativeAdEnvelope.NativeAdMedia(
                        posterUrl = firstNonBlank(v.posterUrl),
                        canPause = v.canPause ?: true,
                        canReplay = v.canReplay ?: false,
                        canUnmute = v.canUnmute ?: true,
                        durationSeconds = v.durationSeconds,
                    )
                },
            ),
            clickDestinationObject = clickDestination,
            direction = if (native.direction?.trim().equals("rtl", ignoreCase = true)) "rtl" else "ltr",
        )

        // Verification metadata declared on the native object itself.
        val nativeAdVerifications = AdVerification.parseAdVerifications(native.adVerifications)

        // playerNative can describe a video block even when video is null, because no rendition
        // was playable.
        return NativeAdExtended(
            data = nativeAd,
            id = adId,
            adTemplateId = adTemplateId,
            agentType = nativeAdAgentType,
            clickTracking = nativeClickTrackers,
            impressionTracking = nativeImpressionUrls,
            playerNative = envelope,
            video = videoCreative,
            adVerifications = nativeAdVerifications,
        )
    }

    /**
     * Convert a [FlatHtmlCreative] into a fully-normalized [AdCreative.Html].
     * Throws [AdLoadException] when the markup field is empty, since the renderer
     * has nothing to draw.
     */
    fun parseHtmlCreative(h5: FlatHtmlCreative): AdCreative.Html {
        // Markup made only of whitespace counts as empty and is rejected with code 2005.
        val markup = h5.markup.trim()
        if (markup.isEmpty()) {
            throw AdLoadException(MeltaVanError(
                    code = 2005,
                    message = "HTML creative has an empty markup string",
                ))
        }
        // Unlike the native path, trackers are passed through without trimming or de-duplication.
        // Display duration is converted to Long and raised to at least 1 second, so 0 becomes 1,
        // and it defaults to 5 when absent.
        return AdCreative.Html(
            markup = markup,
            clickTrackers = h5.trackers?.clickTracking ?: emptyList(),
            impressionTrackers = h5.trackers?.impression ?: emptyList(),
            clickDestination = h5.clickDestination,
            orientation = parseOrientation(h5.orientation),
            displayDurationSeconds = h5.displayDurationSeconds?.toLong()?.coerceAtLeast(1L) ?: 5L,
            width = h5.width,
            height = h5.height,
        )
    }

    /**
     * Convert a [MediaVideo] into an [AdCreative.Video]. The playable rendition is picked with
     * [pickRendition]; throws [AdLoadException] when none is usable.
     */
    fun parseVideoCreative(video: MediaVideo, signals: DeviceSignals): AdCreative.Video {
        // Collect media renditions for adaptive selection at load time.
        val mediaRenditions = video.media
            .orEmpty()
            .filter { it.url.isNotBlank() }
            .map { rendition ->
                MediaRendition(
                    url = rendition.url,
                    width = rendition.width,
                    height = rendition.height,
                    bitrateKbps = rendition.bitrateKbps,
                    fps = rendition.fps,
                    codec = rendition.codec,
                )
            }
        // Here, lacking a playable rendition is fatal, whereas parseNativeAd silently drops the
        // video.
        val selectedVast = pickRendition(video.media ?: emptyList(), signals)
            ?: throw AdLoadException(MeltaVanError(
                code = 2005,
                message = "Video creative has no playable media rendition",
            ))
        // Trackers are paired with the video block's own click destination, which may be null,
        // giving a null click-through.
        val collected = buildTrackingUrls(video.trackers, video.clickDestination)

        // Companion banner, kept only when its markup is not blank.
        val companionEntry = video.companion?.let { source ->
            val markup = firstNonBlank(source.markup) ?: return@let null
            // Companion trackers are passed as supplied. The click-through URL is trimmed, or null
            // when blank or absent.
            CompanionBanner(
                markup = markup,
                clickTrackers = source.clickTrackers,
                impressionTrackers = source.impressionTrackers,
                clickThroughUrl = firstNonBlank(source.clickDestination?.url),
            )
        }

        val privacyUrl = firstNonBlank(video.privacyUrl)
        val orientation = parseOrientation(video.orientation)

        // Player configuration handed to the renderer along with the creative.
        val configDefaults = mutableMapOf<String, Any>("durationSeconds" to video.durationSeconds)
        // The skip offset is stored as an Int, and the key is left out when no offset is given.
        video.skipOffsetSeconds?.let { configDefaults["skipOffsetSeconds"] = it.toInt() }
        // The url is copied untrimmed here, and the playStore entry is added only when a package
        // id is present.
        video.clickDestination?.let { clickDestination ->
            configDefaults["clickDestination"] = buildMap<String, Any?> {
                put("kind", clickDestination.kind)
                put("url", clickDestination.url)
                clickDestination.playStore?.packageId?.let { put("playStore", mapOf("packageId" to it)) }
            }
        }
        video.companion?.let { companion ->
            firstNonBlank(companion.markup)?.let { markup ->
                configDefaults["companion"] = buildMap<String, Any?> {
                    put("markup", markup)
                    // Width and height are included only when positive, so 0 or negative sizes
                    // leave the renderer to choose.
                    if (companion.width > 0) put("width", companion.width)
                    if (companion.height > 0) put("height", companion.height)
                    companion.clickDestination?.let { clickDestination ->
                        put("clickDestination", buildMap<String, Any?> {
                            put("kind", clickDestination.kind)
                            put("url", clickDestination.url)
                            clickDestination.playStore?.packageId?.let { put("playStore", mapOf("packageId" to it)) }
                        })
                    }
                }
            }
        }
        // Only controls that are set are copied, and the chrome key is left out when none are.
        video.chrome?.let { chrome ->
            val chromeMap = buildMap<String, Any> {
                chrome.close?.let { put("close", it) }
                chrome.countdown?.let { put("countdown", it) }
                chrome.mute?.let { put("mute", it) }
                chrome.closeAnimation?.let { put("closeAnimation", it) }
            }
            if (chromeMap.isNotEmpty()) configDefaults["chrome"] = chromeMap
        }
        // The same trimmed privacy URL as the privacyUrl field below is added to the player
        // config.
        firstNonBlank(video.privacyUrl)?.let { configDefaults["privacyUrl"] = it }

        // Arguments are positional up to privacyUrl, so the order must match the constructor.
        // startMuted is true only when the payload says exactly true; null means false.
        return AdCreative.Video(
            selectedVast,
            collected,
            video.durationSeconds,
            video.skipOffsetSeconds,
            companionEntry,
            orientation,
            privacyUrl,
            null,
            renditions = mediaRenditions,
            deviceSignals = signals,
            playerVideoJson = configDefaults,
            adVerifications = AdVerification.parseAdVerifications(video.adVerifications),
            startMuted = video.startMuted == true,
        )
    }

    /**
     * Pick the best rendition from [media] using signal-aware sort.
     *
     * Filters to the min..max bitrate band when any rendition falls in it,
     * falls back to the unfiltered list otherwise. Under metered / low-RAM the
     * effective cap/target are swapped for the leaner metered values.
     * Returns the URL of the chosen winner, or null when no rendition has a usable url.
     */
    fun pickRendition(media: List<FlatMediaRendition>, signals: DeviceSignals): String? {
        // Drop entries with blank urls.
        val filtered = media.filter { it.url.isNotBlank() }
        // With no usable url the result is null, and each caller decides whether that is fatal.
        if (filtered.isEmpty()) return null

        val rc = RemoteConfig
        // Each limit is read from RemoteConfig with the shown default: band 300..4000 kbps, target
        // 2500, and 1200 for both metered values.
        val minKbps = rc.getLong(300L, "renditionMinBitrateKbps").toInt()
        val maxKbps = rc.getLong(4000L, "renditionMaxBitrateKbps").toInt()
        val targetKbps = rc.getLong(2500L, "renditionTargetBitrateKbps").toInt()
        val meteredCap = rc.getLong(1200L, "renditionMeteredCapKbps").toInt()
        val meteredTarget = rc.getLong(1200L, "renditionMeteredTargetKbps").toInt()

        // Either a metered network or a low-RAM device switches to the leaner cap and target.
        val isConstrained = signals.isMetered || signals.isLowRam
        val effectiveMax = if (isConstrained) meteredCap else maxKbps
        val effectiveTarget = if (isConstrained) meteredTarget else targetKbps

        // A missing bitrate counts as 0, so it falls outside the band while the minimum stays at
        // its default of 300. Example, unconstrained, with 800, 2000 and 5000: only 800 and 2000
        // are in the band.
        val inBand = filtered.filter { (it.bitrateKbps ?: 0) in minKbps..effectiveMax }
        // When nothing fits the band, for example only 5000 and 6000 kbps, all renditions compete,
        // and the one nearest the target (5000) wins.
        val candidates = if (inBand.isNotEmpty()) inBand else filtered

        // Candidates are ordered first by distance from the target: 800 is 1700 away and 2000 is
        // 500 away, so 2000 wins. Ties go to the tallest rendition, or the shortest on low-RAM
        // devices, and then to the higher bitrate.
        val comparator = compareBy(
            { rendition: FlatMediaRendition -> abs((rendition.bitrateKbps ?: 0) - effectiveTarget) },
            { rendition: FlatMediaRendition -> if (signals.isLowRam) rendition.height ?: 0 else -(rendition.height ?: 0) },
            { rendition: FlatMediaRendition -> -(rendition.bitrateKbps ?: 0) },
        )

        // When renditions are equal on every key, the first one in payload order is returned.
        return candidates.minWithOrNull(comparator)?.url
    }

    /**
     * Returns the first argument that is not null or blank, already trimmed. Returns null when
     * every argument is null or blank, or none is given.
     */
    fun firstNonBlank(vararg values: String?): String? {
        for (value in values) {
            val trimmed = value?.trim()
            if (!trimmed.isNullOrEmpty()) return trimmed
        }
        return null
    }

    /** Concatenate [lists], trim every entry, drop blanks and de-duplicate preserving order. */
    fun mergeNonBlank(vararg lists: List<String>?): List<String> =
        lists.flatMap { it.orEmpty() }.map { it.trim() }.filter { it.isNotEmpty() }.distinct()

    // ── Static helpers ──────────────────────────────────────────────────────

    /**
     * Convert a [FlatImageCreative] into the config map handed to the renderer.
     *
     *  - `url`: trimmed.
     *  - `durationSeconds`: at least 1, 5 when absent.
     *  - `clickDestination`: kind, url and the Play Store package id when present.
     *  - `privacyUrl`: trimmed, blank → omitted.
     */
    fun viewabilityToMap(image: FlatImageCreative): Map<String, Any?> {
        // A duration of 0 becomes 1.0, and a missing one becomes 5.0.
        val durationSeconds: Double = image.displayDurationSeconds
            ?.toDouble()
            ?.coerceAtLeast(1.0)
            ?: 5.0
        return buildMap<String, Any?> {
            // The url is always written, even when trimming leaves "".
            put("url", image.url.trim())
            put("durationSeconds", durationSeconds)
            image.clickDestination?.let { destination ->
                put("clickDestination", buildMap<String, Any?> {
                    put("kind", destination.kind)
                    // The destination url is copied untrimmed, unlike the image url above.
                    put("url", destination.url)
                    destination.playStore?.packageId?.let {
                        put("playStore", mapOf("packageId" to it))
                    }
                })
            }
            firstNonBlank(image.privacyUrl)?.let { put("privacyUrl", it) }
        }
    }

    /**
     * Matching ignores case, but values are not trimmed, so " landscape", null or any unknown
     * value falls back to Portrait.
     */
    fun parseOrientation(value: String?): Orientation = when (value?.lowercase(Locale.ROOT)) {
            "landscape" -> Orientation.Landscape
            "any" -> Orientation.Any
            else -> Orientation.Portrait
        }

    /**
     * Build the [VastTrackers] from the optional [trackers] block + a [clickDestination].
     * Missing lists become empty, order is preserved as supplied, and the click-through URL
     * is the trimmed, non-blank [clickDestination] url.
     */
    fun buildTrackingUrls(
        trackers: FlatTrackers?,
        clickDestination: ClickDestination?,
    ): VastTrackers =
        VastTrackers(
            impressionUrls = trackers?.impression ?: emptyList(),
            clickThroughUrl = clickDestination?.url?.let(String::trim)?.takeIf(String::isNotEmpty),
            clickTrackingUrls = trackers?.clickTracking ?: emptyList(),
            startUrls = trackers?.start ?: emptyList(),
            firstQuartileUrls = trackers?.firstQuartile ?: emptyList(),
            midpointUrls = trackers?.midpoint ?: emptyList(),
            thirdQuartileUrls = trackers?.thirdQuartile ?: emptyList(),
            completeUrls = trackers?.complete ?: emptyList(),
            skipUrls = trackers?.skip ?: emptyList(),
            muteUrls = trackers?.mute ?: emptyList(),
            unmuteUrls = trackers?.unmute ?: emptyList(),
            pauseUrls = trackers?.pause ?: emptyList(),
            resumeUrls = trackers?.resume ?: emptyList(),
            errorUrls = trackers?.error ?: emptyList(),
        )
}
