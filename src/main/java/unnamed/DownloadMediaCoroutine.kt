/*
 * Downloads one URL into the given target file and returns the number of bytes written. The base
 * HTTP client is copied with connect and read timeouts taken from the cache. The byte cap is
 * enforced twice: first against the Content-Length header, then against the running count while
 * streaming. The order of steps is fixed: make sure the cache directory exists, send the request,
 * check the status and the header, open the output through the cache, copy, then close. Each
 * failure is raised as a MediaDownloadException subtype, except a missing body, which raises
 * IOException.
 */
package unnamed

import java.io.File
import java.io.IOException
import java.util.concurrent.TimeUnit
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.ensureActive
import okhttp3.Request

internal class DownloadMediaCoroutine(
    private val cache: MediaFileCache,
    private val url: String,
    private val targetFile: File
) {
    suspend operator fun invoke(): Long {
        val timeoutMillis = cache.timeoutMillis
        val maxBytes = cache.maxFileBytes
        // The second isDirectory check covers mkdirs returning false because the directory
        // appeared between the first check and the call, so that case is not treated as a failure.
        if (!cache.cacheDir.isDirectory && !cache.cacheDir.mkdirs() && !cache.cacheDir.isDirectory) {
            throw MediaDownloadException.FileSystemException("Cannot create media cache directory")
        }

        val request = Request.Builder()
            .url(url)
            .get()
            .build()
        // newBuilder derives a client from the shared base client and changes only the two
        // timeouts for this download.
        val client = HttpClientProvider.getClient().newBuilder()
            .connectTimeout(timeoutMillis, TimeUnit.MILLISECONDS)
            .readTimeout(timeoutMillis, TimeUnit.MILLISECONDS)
            .build()

        return client.newCall(request).execute().use { response ->
            if (!response.isSuccessful) {
                throw MediaDownloadException.HttpStatusException(response.code)
            }
            // A missing or unparseable header becomes -1, which never exceeds a non-negative cap.
            // In that case the limit is enforced only by the streaming count below.
            val contentLength = response.header("Content-Length")?.toLongOrNull() ?: -1L
            if (contentLength > maxBytes) {
                throw MediaDownloadException.SizeCapException(
                    limitBytes = contentLength,
                    sizeInfo = DownloadState.CONTENT_LENGTH,
                    capBytes = maxBytes
                )
            }

            val body = response.body ?: throw IOException("Empty response body")
            body.byteStream().use { input ->
                val output = try {
                    cache.openOutputStream(targetFile)
                } catch (error: IOException) {
                    throw MediaDownloadException.FileSystemException(
                        "Cannot open temporary media file: ${error.message}"
                    )
                }
                val total = try {
                    val buffer = ByteArray(65536)
                    var received = 0L
                    while (true) {
                        // Cancellation is checked once per chunk. A read that is already blocked
                        // is not interrupted by this check.
                        coroutineContext.ensureActive()
                        val read = input.read(buffer)
                        if (read < 0) break
                        received += read
                        // The cap is checked before the chunk is written, so the file never holds
                        // more than the cap. For example, with a cap of 100000, reads of 65536 and
                        // then 65536 give received 131072 and throw, leaving only the first 65536
                        // bytes in the file.
                        if (received > maxBytes) {
                            throw MediaDownloadException.SizeCapException(
                                limitBytes = received,
                                sizeInfo = DownloadState.LOWER_BOUND,
                                capBytes = maxBytes
                            )
                        }
                        try {
                            output.write(buffer, 0, read)
                        } catch (error: IOException) {
                            throw MediaDownloadException.FileSystemException(
                                "Cannot write temporary media file: ${error.message}"
                            )
                        }
                    }
                    received
                } catch (error: Throwable) {
                    try {
                        output.close()
                    } catch (closeError: IOException) {
                        error.addSuppressed(closeError)
                    }
                    throw error
                }
                // On the success path, a close failure is reported as FileSystemException rather
                // than ignored, because unflushed data may be lost on close.
                try {
                    output.close()
                } catch (error: IOException) {
                    throw MediaDownloadException.FileSystemException(
                        "Cannot close temporary media file: ${error.message}"
                    )
                }
                total
            }
        }
    }
}
