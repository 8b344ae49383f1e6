/*
 * Builds a coroutine block that fetches one media URL into a temporary ".part" file beside its
 * final cache name and then asks the cache to publish it. The cache object supplies the directory,
 * file naming, timeout, size limit, downloader, publisher, lookup and failure logging; this code
 * only decides the order of those calls and how failures are sorted. Success returns a CACHED
 * result. Failures other than outside cancellation are logged once and thrown as a
 * MediaDownloadException.
 */
package unnamed

import java.io.File
import unnamed.MediaDownloadException.Companion.causeSequence
import java.io.IOException
import java.net.MalformedURLException
import java.net.SocketTimeoutException
import java.net.UnknownServiceException
import java.security.cert.CertPathValidatorException
import java.security.cert.CertificateException
import java.util.concurrent.CancellationException
import javax.net.ssl.SSLPeerUnverifiedException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withTimeout

/**
 * Downloads [mediaUrl] into a temporary file in [cache]'s directory and moves it into place.
 * Failures are logged and rethrown as [MediaDownloadException].
 */
internal fun downloadAndPublish(
    cache: MediaFileCache,
    mediaUrl: String,
): suspend CoroutineScope.() -> MediaPrecacheResult = download@{
    val cacheDir = cache.cacheDir
    val target = File(cacheDir, MediaFileCache.fileNameFor(mediaUrl))
    try {
        // The trailing isDirectory recheck treats a false mkdirs result as success when the
        // directory exists anyway, for example because another download created it at the same
        // moment.
        if (!cacheDir.isDirectory && !cacheDir.mkdirs() && !cacheDir.isDirectory) {
            throw MediaDownloadException.FileSystemException("Cannot create media cache directory")
        }
    } catch (c: MediaDownloadException.FileSystemException) {
        // Logged here because this throw happens before the classifying try below, so nothing else
        // would log it.
        cache.logPrecacheFailure(c, null)
        throw c
    }
    val temp = try {
        // createTempFile adds a unique infix, so two downloads of the same URL write separate
        // files and only the publish step touches target.
        File.createTempFile(target.name, ".part", cacheDir)
    } catch (e: IOException) {
        val c = MediaDownloadException.FileSystemException("Cannot create temporary media file: " + e.message)
        cache.logPrecacheFailure(c, e)
        throw c
    }

    val failure: Exception = try {
        // When timeoutMillis elapses, withTimeout throws TimeoutCancellationException; the catch
        // below turns it into a TimeoutException instead of cancelling the caller.
        val downloadMs = withTimeout(cache.timeoutMillis) {
            cache.download(mediaUrl, temp)
        }
        // If publishing fails, the file may already be in place from another writer, so the cached
        // copy is returned. If there is none, the throw lands in the catch below, which deletes
        // temp again and logs the failure.
        if (!cache.publishCompletedFile(temp, target)) {
            temp.delete()
            return@download cache.findCachedFile(mediaUrl)
                ?: throw MediaDownloadException.FileSystemException("Failed to move media download into place")
        }
        return@download MediaPrecacheResult(
            file = target,
            diagnostic = MediaPrecacheDiagnostic(
                outcome = MediaErrorCode.CACHED,
                sizeBytes = downloadMs,
                sizeSource = BidInfo.DOWNLOADED,
                limitBytes = cache.maxFileBytes,
            ),
        )
    } catch (exception: Exception) {
        // Keeping the exception as a value means cleanup and classification run in one place for
        // failures from download, publish or lookup.
        exception
    }

    temp.delete()
    // Real cancellation of the caller propagates without logging; only this block's own timeout
    // goes on to classification.
    if (failure is CancellationException && failure !is TimeoutCancellationException) throw failure

    // Order matters: a wrapped socket timeout is caught before the TLS and I/O checks, so an
    // IOException whose cause is SocketTimeoutException becomes TimeoutException.
    val classified: MediaDownloadException = when {
        failure is MediaDownloadException -> failure
        failure is TimeoutCancellationException -> MediaDownloadException.TimeoutException()
        failure is SocketTimeoutException ||
            failure.causeSequence().any { it is SocketTimeoutException } ->
            MediaDownloadException.TimeoutException()
        failure is SSLPeerUnverifiedException || failure is UnknownServiceException ||
            failure.causeSequence().any {
                it is CertificateException || it is CertPathValidatorException || it is SSLPeerUnverifiedException
            } ->
            MediaDownloadException.TlsTrustException(failure.message ?: "TLS handshake failed")
        failure is MalformedURLException ->
            MediaDownloadException.UnsupportedUrlException(failure.message ?: "Unsupported media URL")
        failure is IOException -> MediaDownloadException.NetworkException(failure.message ?: "I/O error")
        else -> MediaDownloadException.NetworkException(failure.message ?: "Unexpected error")
    }
    // The original exception is passed as the cause only when it was wrapped, so an already
    // classified exception is not logged twice.
    cache.logPrecacheFailure(classified, if (classified !== failure) failure else null)
    throw classified
}
