/*
 * Produces a file to upload from a picked photo. It reuses an existing non-empty upload file, or
 * else copies the photo's content into a fresh cache subdirectory. It returns null when there is
 * no photo or the copy fails.
 */
package unnamed

import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.UUID
import unnamed.SponsoredFileChooser.FileChooserHelper

/** Returns the existing non-empty upload file, or copies the picked photo into a new upload file. */
internal suspend fun PickedPhotoCopier(context: Context, uploadFile: File?, photoUri: Uri?): File? {
    if (uploadFile != null && uploadFile.length() > 0) {
        return uploadFile
    }
    // An empty leftover file is deleted before a new copy is attempted.
    uploadFile?.delete()
    if (photoUri != null) {
        try {
            val contentResolver = context.getContentResolver()
            val mimeType = contentResolver.getType(photoUri)
            val displayName = contentResolver.query(photoUri, arrayOf(MediaStore.MediaColumns.DISPLAY_NAME), null, null, null)?.use { cursor ->
                if (cursor.moveToFirst()) cursor.getString(0) else null
            }
            // A random UUID subdirectory keeps copies with the same display name from overwriting
            // each other.
            val uploadDir = File(File(context.getCacheDir(), "velocity_ads_agent_uploads"), UUID.randomUUID().toString()).apply { mkdirs() }
            val uploadFile = File(uploadDir, FileChooserHelper.buildUploadFileName(displayName, mimeType))
            val input = contentResolver.openInputStream(photoUri) ?: throw IOException("No stream for picked photo")
            input.use {
                FileOutputStream(uploadFile).use { output ->
                    input.copyTo(output)
                }
            }
            return uploadFile
        } catch (e: Exception) {
            SdkLogger.logPlain("SponsoredAgentFileChooser", "Could not copy picked photo: ${e.message}")
        }
    }
    return null
}
