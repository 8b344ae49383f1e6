package app.audio

import android.graphics.Color
import android.os.Build
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.util.TypedValue
import android.widget.TextView
import f0.z1_2
import java.nio.ByteBuffer
import kotlin.math.pow

object ImageColorUtils {
	/**
	 * Samples a 9×21 grid bilinearly across the quadrilateral given by [points], bins each pixel
	 * into a 12-bit RGB bucket (4 bits per channel) and returns the mean color of the
	 * most-populated bucket, or 0 when no pixel could be sampled.
	 */
	fun dominantColor(points: FloatArray, pixel: (Float, Float) -> Int?): Int {
		val rows = 9
		val cols = 21
		val buckets = LinkedHashMap<Int, IntArray>()
		for (row in 0 until rows) {
			// u and v run from 0 to 1 inclusive, so the edge rows and columns lie on the quad's
			// sides. At v=0 the samples run from the first corner to the second; at v=1 they run
			// from the fourth to the third.
			val v = row / (rows - 1f)
			for (col in 0 until cols) {
				val u = col / (cols - 1f)
				val x =
					(points[0] * (1 - u) + points[2] * u) * (1 - v) +
							(points[6] * (1 - u) + points[4] * u) * v
				val y =
					(points[1] * (1 - u) + points[3] * u) * (1 - v) +
							(points[7] * (1 - u) + points[5] * u) * v
				val argb = pixel(x, y) ?: continue
				val r = Color.red(argb)
				val g = Color.green(argb)
				val b = Color.blue(argb)
				// The top 4 bits of each channel form the key. Example: r=0xAB, g=0x12, b=0xF0
				// gives key 0xA1F.
				val key = ((r shr 4) shl 8) or ((g shr 4) shl 4) or (b shr 4)
				val slot = buckets.getOrPut(key) { IntArray(4) }
				slot[0]++
				slot[1] += r
				slot[2] += g
				slot[3] += b
			}
		}
		// On a tie the earliest-created bucket wins, since LinkedHashMap keeps insertion order. A
		// bucket exists only after a count of 1, so n is never zero.
		val winner = buckets.values.maxByOrNull { it[0] } ?: return 0
		val n = winner[0]
		return Color.rgb(winner[1] / n, winner[2] / n, winner[3] / n)
	}

	/** Reads the unsigned byte at (x, y) of the given plane, honoring its strides. */
	fun planeSample(image: z1_2, planeIndex: Int, x: Int, y: Int): Int {
		val plane = image.b.O()[planeIndex]
		val buffer: ByteBuffer = plane.a()
		// Offsets are taken from the buffer's current position with an absolute get, so the
		// position is not moved.
		val base = plane.a().position()
		val offset = base + y * plane.b() + x * plane.c()
		return buffer.get(offset).toInt() and 0xff
	}

	// ---- Text auto-sizing -------------------------------------------------------------------

	/**
	 * Binary search on `TextView.textSize` so the wrapped `StaticLayout` fits within the available
	 * width and height; the result is applied in pixels.
	 */
	fun fitTextSize(view: TextView, availableWidth: Int, availableHeight: Int) {
		val text = view.text ?: return
		if (text.isEmpty()) return
		val paint = TextPaint(view.paint)
		var lo = 0.1f
		var hi = availableHeight.toFloat().coerceAtLeast(lo)
		// 14 halvings shrink the range by 2^14. For a 1000px height the last step is about 0.06px.
		// lo only moves to sizes that fit, so 0.1 is applied when nothing fits.
		repeat(14) {
			val mid = (lo + hi) / 2f
			paint.textSize = mid
			val layout =
				StaticLayout.Builder.obtain(text, 0, text.length, paint, availableWidth)
					.setAlignment(Layout.Alignment.ALIGN_NORMAL)
					.setIncludePad(false)
					.setLineSpacing(0f, 1f)
					.setBreakStrategy(view.breakStrategy)
					.setHyphenationFrequency(view.hyphenationFrequency)
					.apply {
						if (Build.VERSION.SDK_INT >= 28) {
							setUseLineSpacingFromFallbacks(view.isFallbackLineSpacing)
						}
					}
					.build()
			val fits =
				layout.height <= availableHeight &&
						(0 until layout.lineCount).all { i -> layout.getLineWidth(i) <= availableWidth }
			if (fits) lo = mid else hi = mid
		}
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX, lo)
	}

	// ---- sRGB → linear-light ----------------------------------------------------------------

	/** Inverse sRGB EOTF: maps an 8-bit sRGB channel to a [0,1] linear-light component. */
	fun srgbToLinear(channel8: Int): Double {
		val c = channel8 / 255.0
		// Example: 128 gives c ≈ 0.502, which lies above the 0.04045 linear segment, and yields
		// about 0.216.
		return if (c <= 0.04045) c / 12.92 else ((c + 0.055) / 1.055).pow(2.4)
	}
}
