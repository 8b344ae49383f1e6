/*
 * Names three font weights, each carrying a lowercase string value.
 */
package io.meltavan.sdk.ads.theme.ad

enum class AdFontFamily(val value: String) {
    REGULAR("regular"),
    MEDIUM("medium"),
    SEMI_BOLD("semibold")
}
