/*
 * Holds the result type that pairs resampled 16-bit samples with their frame count.
 */
package audio.resample

object Resampler {
	data class ResampleResult(val samples: ShortArray, val frameCount: Int)
}
