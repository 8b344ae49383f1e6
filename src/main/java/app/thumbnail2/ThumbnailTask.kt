/*
 * Handles one image compression call. It unpacks positional arguments from the call and looks up a
 * compressor by format code. It then folds any EXIF rotation into the requested angle and size,
 * and replies with either the compressed bytes or the written target path. An unknown format code
 * or a failed compression replies null instead.
 */
package app.thumbnail2

import android.content.Context
import debug.ProcessDebug
import exif.ExifParser
import fileio.FileUtils
import formats.FormatRegistry
import logging.ProcessLog
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream

/**
 * Compresses an image, replying with the bytes (mode 0) or with the path of the written file.
 */
class ThumbnailTask(
 val task: ThumbnailCall,
 val context: Context,
 val mode: Int
) : Runnable {

 override fun run() {
  when (mode) {
   0 -> {
    // Arguments are positional: 0 source path, 1–2 width and height, 3 quality, 4 angle, 5 EXIF
    // flag, 6 format code, 7 transparency, 8–9 target size. A wrong type throws ClassCastException
    // here, before any reply.
    val name = task.call.arguments as List<*>
    val sourceFile = name[0] as String
    val width = name[1] as Int
    val height = name[2] as Int
    val quality = name[3] as Int
    val angle = name[4] as Int
    val fromExif = name[5] as Boolean
    val format = name[6] as Int
    val isTransparent = name[7] as Boolean
    val targetWidth = name[8] as Int
    val targetHeight = name[9] as Int

    val factory = FormatRegistry.formats[format]
    if (factory == null) {
     ProcessLog.log("No support format.")
     task.reply(null)
    } else {
     // The whole file is loaded into memory to read EXIF, and a parse failure counts as no
     // rotation (0) rather than failing the request.
     val exifQuote = if (fromExif) {
      val fisImage = File(sourceFile)
      val imageData = FileUtils.readBytes(fisImage)
      try {
       val exif = ExifParser(ByteArrayInputStream(imageData))
       exif.getRotationDegrees()
      } catch (exc: Exception) {
       0
      }
     } else {
      0
     }
     var adjWidth = width
     var adjHeight = height
     // A quarter turn swaps the axes. For example, width 800 and height 600 with EXIF 90 become
     // adjWidth 600 and adjHeight 800.
     if (exifQuote == 90 || exifQuote == 270) {
      val tmp = adjWidth
      adjWidth = adjHeight
      adjHeight = tmp
     }
     // The sum is not normalised. Angle 90 plus EXIF 270 passes 360 to the compressor.
     val totalAngle = angle + exifQuote
     val localByte = ByteArrayOutputStream()
     try {
      factory.compress(context, sourceFile, localByte, adjWidth, adjHeight, quality, totalAngle, isTransparent, targetWidth, targetHeight)
      task.reply(localByte.toByteArray())
     } catch (exc: Exception) {
      if (ProcessDebug.showLog) {
       exc.printStackTrace()
      }
      task.reply(null)
     } finally {
      localByte.close()
     }
    }
   }
   else -> {
    // In file mode the target path sits at index 4, so angle, EXIF flag, format, transparency and
    // target size shift to indices 5–10.
    val name = task.call.arguments as List<*>
    val sourceFile = name[0] as String
    val width = name[1] as Int
    val height = name[2] as Int
    val quality = name[3] as Int
    val targetFile = name[4] as String
    val angle = name[5] as Int
    val fromExif = name[6] as Boolean
    val exifQuote = if (fromExif) {
     val fisImage = File(sourceFile)
     try {
      // EXIF is parsed from the path here instead of from loaded bytes, and any failure still
      // counts as 0.
      val exif = ExifParser(fisImage.absolutePath)
      exif.getRotationDegrees()
     } catch (exc: Exception) {
      0
     }
    } else {
     0
    }
    val format = name[7] as Int
    val isTransparent = name[8] as Boolean
    val targetWidth = name[9] as Int
    val targetHeight = name[10] as Int
    val factory = FormatRegistry.formats[format]
    if (factory == null) {
     ProcessLog.log("No support format.")
     task.reply(null)
    } else {
     var out: FileOutputStream? = null
     var adjWidth = width
     var adjHeight = height
     if (exifQuote == 90 || exifQuote == 270) {
      adjWidth = height
      adjHeight = width
     }

     val totalAngle = angle + exifQuote
     try {
      // The target file is opened only after the format check, so an unknown format never creates
      // or truncates it. The path is replied only after compress returns.
      out = FileOutputStream(File(targetFile))
      factory.compress(context, sourceFile, out, adjWidth, adjHeight, quality, totalAngle, isTransparent, targetWidth, targetHeight)
      task.reply(targetFile)
     } catch (exc: Exception) {
      if (ProcessDebug.showLog) {
       exc.printStackTrace()
      }
      task.reply(null)
     } finally {
      // out stays null when opening the file throws, hence the safe call.
      out?.close()
     }
    }
   }
  }
 }

}
