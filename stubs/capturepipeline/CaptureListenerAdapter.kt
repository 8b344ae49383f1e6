// Stand-in for CameraX's capture callback adapter (its request tracker).
package capturepipeline

class CaptureListenerAdapter(val requestTracker: Any)
