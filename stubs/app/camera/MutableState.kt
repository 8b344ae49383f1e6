// Stand-in for CameraX's ProcessingException as the shrunk code names it.
package app.camera

class MutableState(message: String? = null) : Exception(message)
