package app.image

import android.net.Uri
import android.os.Bundle
import android.os.ParcelFileDescriptor
import com.facebook.AccessToken
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.HttpMethod
import java.io.File
import java.io.FileNotFoundException

/**
 * Builds an unsent POST to me/staging_resources; the caller runs it and receives the result in
 * callback.
 */
object StagingUploader {
    @JvmStatic
    @Throws(FileNotFoundException::class)
    fun uploadImage(
        accessToken: AccessToken?,
        imageUri: Uri,
        callback: GraphRequest.Callback?
    ): GraphRequest {
        val uriPath = imageUri.path
        if ("file".equals(imageUri.scheme, ignoreCase = true) && uriPath != null) {
            val file = File(uriPath)

            // Throws FileNotFoundException when the file is missing, as declared above.
            val pfd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)
            // The MIME type is always image/png, whatever the file holds.
            val imagePart = GraphRequest.ParcelableResourceWithMimeType(pfd, "image/png")
            val params = Bundle(1)
            params.putParcelable("file", imagePart)
            return GraphRequest(
                accessToken,
                "me/staging_resources",
                params,
                HttpMethod.POST,
                callback
            )
        } else if ("content".equals(imageUri.scheme, ignoreCase = true)) {
            val imagePart = GraphRequest.ParcelableResourceWithMimeType(imageUri, "image/png")
            val params = Bundle(1)
            params.putParcelable("file", imagePart)
            return GraphRequest(
                accessToken,
                "me/staging_resources",
                params,
                HttpMethod.POST,
                callback
            )
        }
        // Any other scheme, including a null one, ends here.
        throw FacebookException("The image Uri must be either a file:// or content:// Uri")
    }
}
