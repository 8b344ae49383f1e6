/*
 * Fetches a media thumbnail through Glide and returns it as compressed bytes. loadThumbnail builds
 * a bitmap request for the entity's content URI, blocks on a future target until the bitmap
 * arrives, compresses it, and reports either the bytes or an error string through the handler.
 */
package app.thumbnail

import ae.g_2
import ae.i_2
import android.content.ContentUris
import android.content.Context
import android.graphics.Bitmap
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.RequestBuilder
import de.d_2
import ee.e_2
import java.io.ByteArrayOutputStream
import rg.c_2
import sd.d0_2

object ThumbnailLoader {

    /**
     * Loads the frame at [id] of the entity's media as a bitmap of the given size and hands
     * the compressed bytes to [resultHandler].
     */
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun loadThumbnail(
        context: Context,
        entity: lg.a,
        width: Int,
        height: Int,
        format: Bitmap.CompressFormat,
        quality: Int,
        id: Long,
        resultHandler: c_2,
    ) {
        try {
            // The request options set d0_2.d to id and use IMMEDIATE priority.
            val imageStream: RequestBuilder<Bitmap> = Glide.c(context).g()
                .a(i_2().j(d0_2.d, id).g(Priority.IMMEDIATE))

            val uri = ContentUris.withAppendedId(ng.h_2.b(ng.h_2.a(entity.g)), entity.a)
            var glideRequest = imageStream.v(uri)
            // Resource URIs are keyed by the current theme and resource configuration
            if (uri != null && "android.resource" == uri.scheme) {
                val requestContext = imageStream.r
                glideRequest = glideRequest.m(requestContext.theme).k(de.a.c(requestContext)) as RequestBuilder<Bitmap>
            }
            val signedRequest = glideRequest.k(d_2(entity.i)) as RequestBuilder<Bitmap>

            val futureTarget = g_2<Bitmap>(width, height)
            signedRequest.u(futureTarget, futureTarget, e_2.b)
            // get blocks until the bitmap loads or the load fails, and a failure throws into the
            // catch below.
            val result = futureTarget.get()
            val outputStream = ByteArrayOutputStream()
            result.compress(format, quality, outputStream)
            resultHandler.a(outputStream.toByteArray())
        } catch (e: Exception) {
            // Any exception, including one thrown by the success handler, is reported through b
            // with the exception's string.
            resultHandler.b("Thumbnail request error", e.toString(), null)
        }
    }
}
