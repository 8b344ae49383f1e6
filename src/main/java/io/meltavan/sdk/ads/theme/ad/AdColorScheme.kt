/*
 * Pairs light and dark ad color sets; the builder copies a base scheme, then replaces or
 * transforms each set before build.
 */
package io.meltavan.sdk.ads.theme.ad

data class AdColorScheme(
    val light: AdColors = AdColors(),
    val dark: AdColors = AdColors(),
) {
    class Builder(base: AdColorScheme = AdColorScheme()) {
        private var light: AdColors = base.light
        private var dark: AdColors = base.dark

        fun light(colors: AdColors): Builder { light = colors; return this }
        fun dark(colors: AdColors): Builder { dark = colors; return this }

        /**
         * The lambda gets the current set, so it.copy(...) changes only the fields it names.
         */
        fun light(block: (AdColors) -> AdColors): Builder { light = block(light); return this }
        fun dark(block: (AdColors) -> AdColors): Builder { dark = block(dark); return this }

        fun build(): AdColorScheme = AdColorScheme(light, dark)
    }
}
