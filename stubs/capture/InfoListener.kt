// Stand-in for CameraX's captured image proxy as named by the shrunk code.
package capture

fun interface InfoListener {
    fun close()
}
