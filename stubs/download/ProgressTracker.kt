// Stand-in for media3's download progress notifier (shrunk internal).
package download

class ProgressTracker(var listener: Listener?) {
    fun interface Listener { fun onProgress(contentLength: Long, bytesDownloaded: Long, percentDownloaded: Float) }
}
