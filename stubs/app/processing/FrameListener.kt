// Stand-in for CameraX's surface-processor frame listener (the effects library is not in the tree).
package app.processing

fun interface FrameListener {
    fun onFrame(timestampNs: Long)
}
