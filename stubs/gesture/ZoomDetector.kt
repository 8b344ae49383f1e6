// Stand-in for camera-view's pinch-to-zoom detector events (camera-view is not built here).
package gesture

class ZoomDetector {
    sealed class Event {
        class Scale(val factor: Float) : Event()
    }
}
