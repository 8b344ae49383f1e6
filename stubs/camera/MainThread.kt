// Stand-in for CameraX's main-thread task (shrunk internal).
package camera

fun interface MainThread {
    fun execute()
}
