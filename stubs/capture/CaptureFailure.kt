// Stand-in for CameraX's ImageCaptureException.
package capture

class CaptureFailure(message: String) : Exception(message)
