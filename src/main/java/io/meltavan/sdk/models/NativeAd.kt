package io.meltavan.sdk.models

import java.util.Collections

/**
 * Native ad data.
 *
 * @property adId                 Unique identifier for this ad.
 * @property title                Ad headline / title text.
 * @property description          Ad body / description text.
 * @property callToAction         CTA button label.
 * @property advertiserName       Advertiser display name.
 * @property badgeLabel           Badge text.
 * @property advertiserIconUrl    URL to the advertiser icon image.
 * @property imagesByAspectRatio  Read-only copy of the map of aspect-ratio key → list of image URLs.
 * @property clickUrl             Click URL.
 * @property impressionUrl        Impression-tracking URL.
 * @property preliminaryText      Preliminary text.
 */
public class NativeAd(
    val adId: String,
    val title: String? = null,
    val description: String? = null,
    val callToAction: String? = null,
    val advertiserName: String? = null,
    val badgeLabel: String? = null,
    val advertiserIconUrl: String? = null,
    imagesByAspectRatio: Map<String, List<String>> = emptyMap(),
    val clickUrl: String,
    val impressionUrl: String,
    val preliminaryText: String? = null,
) {
    /**
     * Holds an unmodifiable copy built in init, never the caller's map, so neither keys nor lists
     * can change after construction.
     */
    val imagesByAspectRatio: Map<String, List<String>>

    init {
        // Copy the map and its lists so later changes by the caller don't show here.
        val map = LinkedHashMap<String, List<String>>()
        for ((key, value) in imagesByAspectRatio) {
            // Each list is copied too. Wrapping the map alone would still let a caller's later
            // list changes show through.
            map[key] = Collections.unmodifiableList(ArrayList(value))
        }
        // LinkedHashMap keeps the caller's key order, which toString shows.
        this.imagesByAspectRatio = Collections.unmodifiableMap(map)
    }

    /**
     * Convenience accessor: returns image URLs for [ratio], or an empty list.
     */
    public fun getImages(ratio: String): List<String> =
        imagesByAspectRatio[ratio] ?: emptyList()

    /**
     * Copied by hand because this is not a data class. The map passed in, even the default, goes
     * through init and is copied again.
     */
    public fun copy(
        adId: String = this.adId,
        title: String? = this.title,
        description: String? = this.description,
        callToAction: String? = this.callToAction,
        advertiserName: String? = this.advertiserName,
        badgeLabel: String? = this.badgeLabel,
        advertiserIconUrl: String? = this.advertiserIconUrl,
        imagesByAspectRatio: Map<String, List<String>> = this.imagesByAspectRatio,
        clickUrl: String = this.clickUrl,
        impressionUrl: String = this.impressionUrl,
        preliminaryText: String? = this.preliminaryText,
    ): NativeAd = NativeAd(
        adId, title, description, callToAction, advertiserName, badgeLabel, advertiserIconUrl,
        imagesByAspectRatio, clickUrl, impressionUrl, preliminaryText,
    )

    /**
     * Compares all eleven fields by value. The map is compared by content, so two ads built from
     * separate but equal maps are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is NativeAd) return false
        return adId == other.adId && title == other.title && description == other.description &&
            callToAction == other.callToAction && advertiserName == other.advertiserName &&
            badgeLabel == other.badgeLabel && advertiserIconUrl == other.advertiserIconUrl &&
            imagesByAspectRatio == other.imagesByAspectRatio && clickUrl == other.clickUrl &&
            impressionUrl == other.impressionUrl && preliminaryText == other.preliminaryText
    }

    /**
     * Uses the same fields as equals, so equal ads hash alike. Null fields add 0. Keep both
     * methods in step when a field changes.
     */
    override fun hashCode(): Int {
        var result = adId.hashCode()
        result = 31 * result + (title?.hashCode() ?: 0)
        result = 31 * result + (description?.hashCode() ?: 0)
        result = 31 * result + (callToAction?.hashCode() ?: 0)
        result = 31 * result + (advertiserName?.hashCode() ?: 0)
        result = 31 * result + (badgeLabel?.hashCode() ?: 0)
        result = 31 * result + (advertiserIconUrl?.hashCode() ?: 0)
        result = 31 * result + imagesByAspectRatio.hashCode()
        result = 31 * result + clickUrl.hashCode()
        result = 31 * result + impressionUrl.hashCode()
        result = 31 * result + (preliminaryText?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String =
        "NativeAd(adId=$adId, title=$title, description=$description, callToAction=$callToAction, " +
            "advertiserName=$advertiserName, badgeLabel=$badgeLabel, advertiserIconUrl=$advertiserIconUrl, " +
            "imagesByAspectRatio=$imagesByAspectRatio, clickUrl=$clickUrl, impressionUrl=$impressionUrl, " +
            "preliminaryText=$preliminaryText)"
}
