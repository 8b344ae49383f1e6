// Stand-in for CameraX's CameraControl.OperationCanceledException as named by the shrunk code.
package camera

class InactiveCameraException(message: String) : Exception(message)
