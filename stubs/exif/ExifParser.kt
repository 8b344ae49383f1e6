// Stand-in for the image-compress plugin's EXIF reader, on androidx.exifinterface.
package exif

import androidx.exifinterface.media.ExifInterface
import java.io.InputStream

class ExifParser(input: InputStream) {
    private val exif = ExifInterface(input)
    fun rotationDegrees(): Int = exif.rotationDegrees
}
