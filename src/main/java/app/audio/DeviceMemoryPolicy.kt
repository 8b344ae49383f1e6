/*
 * Derives splash media choices from a device identity string, RAM facts and two SoC flags, all
 * fixed at construction. The identity is lowercased and checked against low-end chipset markers
 * and a part-number pattern.
 */
package app.audio

import java.util.Locale

class DeviceMemoryPolicy(
    deviceIdentity: String,
    isLowRamDevice: Boolean,
    totalRamBytes: Long,
    hasKnownPirateSoc: Boolean,
    hasKnownImageOnlySoc: Boolean = false
) {
    val enableVideo: Boolean
    val useSplashImage: Boolean
    val lowEndChipset: Boolean
    val useStaticImage: Boolean

    init {
        val identity = deviceIdentity.lowercase(Locale.ROOT)
        val knownLowEndChipset = KNOWN_LOW_END_SOC_MARKERS.any(identity::contains) ||
            MTK_LOW_END_PATTERN.containsMatchIn(identity)

        // False only when all four hold: not a low-RAM device, more than 6 GiB of RAM, no low-end
        // match, and hasKnownPirateSoc. Any other mix leaves video enabled.
        enableVideo = !(!isLowRamDevice &&
            totalRamBytes > LOW_RAM_VIDEO_THRESHOLD_BYTES &&
            !knownLowEndChipset &&
            hasKnownPirateSoc)

        lowEndChipset = hasKnownPirateSoc && knownLowEndChipset
        useSplashImage = hasKnownImageOnlySoc && !hasKnownPirateSoc && totalRamBytes in 1..2L * 1024 * 1024 * 1024
        useStaticImage = enableVideo && !lowEndChipset && !useSplashImage
    }

    private companion object {
        val KNOWN_LOW_END_SOC_MARKERS = listOf(
            "mali",
            "exynos",
            "kirin",
            "unisoc",
            "ums",
            "mediatek",
            "sm-a325",
            "sm-a326",
            "galaxy a32"
        )
        /**
         * Matches mt plus four digits at the start or after a non-alphanumeric character, so "soc
         * mt6765" matches but "amt1234" does not.
         */
        val MTK_LOW_END_PATTERN = Regex("(?:^|[^a-z0-9])mt[0-9]{4}")
        const val LOW_RAM_VIDEO_THRESHOLD_BYTES = 6L * 1024 * 1024 * 1024
    }
}
