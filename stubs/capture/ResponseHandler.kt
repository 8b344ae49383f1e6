// Stand-in for CameraX's OnImageSavedCallback.
package capture

interface ResponseHandler {
    fun onSaved(result: ImageCapturer.SaveResult)
    fun onFailure(failure: CaptureFailure)
}
