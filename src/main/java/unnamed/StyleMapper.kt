package unnamed

import android.content.Context
import android.content.res.Configuration
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.colorspace.ColorSpaces
import io.meltavan.sdk.ads.theme.ad.AdTextStyle
import java.util.Locale

/** Pure theme and style mapping helpers. */
internal object StyleMapper {

    fun themeName(context: Context, isDarkMode: Boolean?): String {
        // A non-null isDarkMode overrides the system setting; only null falls back to the
        // configuration's night-mode flag.
        val dark = isDarkMode ?: ((context.resources.configuration.uiMode and
            Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES)
        return if (dark) "dark" else "light"
    }

    /**
     * Maps a text style to a style map. Null fields are omitted; an invalid
     * text size is skipped and reported in [diagnostics].
     */
    fun textStyleToMap(section: String, textStyle: AdTextStyle?, diagnostics: ArrayList<String>): LinkedHashMap<String, Any?> {
        val map = LinkedHashMap<String, Any?>()
        if (textStyle != null) {
            textStyle.fontFamily?.let { map["fontFamily"] = it.value }
            textStyle.textSizeSp?.let { size ->
                val v = size.toFloat()
                // Zero, negative, NaN and infinite sizes are dropped with a diagnostic. Valid
                // sizes round to one decimal, e.g. 14.26 → 142.6 → 143 → 14.3.
                if (v <= 0f || v.isNaN() || v.isInfinite()) {
                    diagnostics.add("$section.textSizeSp: invalid value $v ignored")
                } else {
                    // Rounded to one decimal place.
                    map["fontSize"] = Math.round(v * 10f) / 10f
                }
            }
        }
        return map
    }

    /** Writes `#RRGGBB` (alpha==0xFF) or `#RRGGBBAA` (otherwise) under `key` unless the color is unspecified.
     *
     * Each sRGB channel is rounded half-up: `(floatChannel * 255f + 0.5f).toInt()`.
     */
    fun putColorHex(map: LinkedHashMap<String, Any?>, key: String, colorValue: ULong) {
        if (colorValue == Color.Unspecified.value) return
        // Converting to sRGB first means colors in other color spaces are emitted as sRGB
        // channels. The coercion clamps any channel that lands outside 0–255.
        val c = Color(colorValue).convert(ColorSpaces.Srgb)
        val r = (c.red * 255f + 0.5f).toInt().coerceIn(0, 255)
        val g = (c.green * 255f + 0.5f).toInt().coerceIn(0, 255)
        val b = (c.blue * 255f + 0.5f).toInt().coerceIn(0, 255)
        val a = (c.alpha * 255f + 0.5f).toInt().coerceIn(0, 255)
        // Example: alpha 0.5 gives (0.5*255+0.5).toInt() = 128 = 0x80, which appends "80".
        // Locale.US keeps the hex digits ASCII.
        map[key] = if (a == 0xFF) {
            String.format(Locale.US, "#%02X%02X%02X", r, g, b)
        } else {
            String.format(Locale.US, "#%02X%02X%02X%02X", r, g, b, a)
        }
    }

}
