// Stand-in for CameraX's ImageCapture output file results.
package capture

class ImageCapturer {
    class SaveResult(val savedUri: android.net.Uri?)
}
