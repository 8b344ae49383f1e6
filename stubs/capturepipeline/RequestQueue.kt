// Stand-in for CameraX's TakePictureManager (its in-flight trackers).
package capturepipeline

class RequestQueue {
    val trackers = HashSet<RequestTracker>()
}
