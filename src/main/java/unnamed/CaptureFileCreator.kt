/*
 * Creates uniquely named, empty files with a jpg suffix inside a dedicated cache subdirectory,
 * logging the failure and returning null when creation throws an IOException.
 */
package unnamed

import android.content.Context
import java.io.File
import java.io.IOException

internal class CaptureFileCreator(
    private val context: Context,
) {

    /**
     * Creates an empty temporary capture file, or `null` if it cannot be created.
     */
    fun create(): File? {
        return try {
            // The mkdirs result is not checked; if the directory still does not exist,
            // createTempFile throws IOException and the null path is taken.
            val captureDirectory = File(context.cacheDir, "velocity_ads_agent_captures").apply { mkdirs() }

            File.createTempFile(
                "photo_",
                ".jpg",
                captureDirectory
            )
        } catch (e: IOException) {
            SdkLogger.logPlain("SponsoredAgentFileChooser", "Could not create a capture file: ${e.message}")
            null
        }
    }
}
