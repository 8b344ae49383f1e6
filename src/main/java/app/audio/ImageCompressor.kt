/*
 * Rewrites a photo whose EXIF orientation is mirrored into a correctly oriented, downscaled copy.
 * It returns null when the EXIF data can't be read or no rewrite is needed. Otherwise it decodes
 * only the bounds, picks a target size and a power-of-two sample size, and then decodes the image.
 * It flips and rotates the image with one matrix and encodes it into a temporary file that is
 * renamed onto the destination. Bitmaps and leftover temporary files are released in `finally` on
 * every exit after decoding.
 */
package app.audio

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation
import androidx.exifinterface.media.ExifInterface
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import kotlin.math.min

object ImageCompressor {
    fun compressImage(
        sourceFile: File,
        destinationFile: File,
        quality: Int,
        format: String,
    ): String? {
        // The result is renamed onto the destination, so equal canonical paths would overwrite the
        // source. Such a call throws `IllegalArgumentException` instead.
        require(sourceFile.canonicalPath != destinationFile.canonicalPath) {
            "Output must differ from input"
        }
        require(quality in 0..100)
        // Matching is exact and case-sensitive, so "JPEG" or "jpg" throws.
        val compressionFormat = when (format) {
            "jpeg" -> Bitmap.CompressFormat.JPEG
            "png" -> Bitmap.CompressFormat.PNG
            else -> throw IllegalArgumentException(
                "Unsupported image format: $format",
            )
        }
        val exif = try { ExifInterface(sourceFile.path) } catch (error: IOException) { return null }
        // A missing tag defaults to 1 (normal), which leads to the null return below.
        val orientation = exif.getAttributeInt("Orientation", 1)
        // Only mirrored orientations are rewritten.
        val requiresRotation = orientation == 2 ||
            orientation == 7 ||
            orientation == 4 ||
            orientation == 5
        if (!requiresRotation) return null
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactoryInstrumentation.decodeFile(sourceFile.path, options)
        require(options.outWidth > 0 && options.outHeight > 0) { "Cannot decode image" }
        // For the mirrored values accepted above, `ExifInterface` reports 90 or 270 degrees only
        // for 5 and 7.
        val rotated = exif.rotationDegrees == 90 || exif.rotationDegrees == 270
        val maxDimension = 1920
        val maxHeight = 1080
        val imageWidth = if (rotated) options.outHeight else options.outWidth
        val imageHeight = if (rotated) options.outWidth else options.outHeight
        // The ratio takes the smaller of the two scale factors, so the image covers the 1920x1080
        // box rather than fitting inside it. For a 4000x3000 image: min(2.083, 2.778) = 2.083,
        // which gives a 1920x1440 target. Images smaller than the box are never upscaled.
        var ratio = min(imageWidth.toDouble() / maxDimension, imageHeight.toDouble() / maxHeight).coerceAtLeast(1.0)
        val width = (options.outWidth / ratio).toInt().coerceAtLeast(1)
        val height = (options.outHeight / ratio).toInt().coerceAtLeast(1)
        var sampleSize = 1
        // This finds the largest power of two that keeps both decoded sides at or above the
        // target. For 4000x3000 with a 1920x1440 target, a sample size of 2 gives 2000x1500, and 4
        // would give 1000, so 2 is kept.
        while (options.outWidth / (sampleSize * 2) >= width &&
            options.outHeight / (sampleSize * 2) >= height
        ) {
            sampleSize *= 2
        }
        val decodeOptions = BitmapFactory.Options().apply {
            inSampleSize = sampleSize
          inPreferredConfig = Bitmap.Config.ARGB_8888
        }
        val original = BitmapFactoryInstrumentation.decodeFile(sourceFile.path, decodeOptions) ?: throw IOException(
            "Cannot decode image",
        )
        var rewritten: Bitmap? = null
        var temporaryFile: File? = null
        try {
            val matrix = Matrix().apply {
                // The negative X scale mirrors the image horizontally. The same scale also shrinks
                // the subsampled bitmap to the exact target, for example 2000x1500 down to
                // 1920x1440.
                setScale(-width.toFloat() / original.width, height.toFloat() / original.height)
                postRotate(exif.rotationDegrees.toFloat())
            }
            rewritten = Bitmap.createBitmap(
                original, 0, 0, original.width, original.height, matrix, true,
            )
            // The temporary file is created in the destination's directory so that `renameTo`
            // stays within one filesystem.
            temporaryFile = File.createTempFile(
                "genie-image-",
                ".tmp",
                destinationFile.absoluteFile.parentFile,
            )
            FileOutputStream(temporaryFile).buffered().use { output ->
                check(rewritten.compress(compressionFormat, quality, output)) {
                    "Cannot encode image"
                }
            }
            check(temporaryFile.renameTo(destinationFile)) { "Cannot save compressed image" }
            return destinationFile.path
        } finally {
            // After a successful rename the temporary path no longer exists. The delete therefore
            // only removes partial output on failure.
            temporaryFile?.delete()
            // The identity check keeps the same bitmap from being recycled twice.
            if (rewritten != null && rewritten !== original) rewritten.recycle()
            original.recycle()
        }
    }
}
