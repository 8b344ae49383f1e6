// Stand-in for CameraX's shrunk SessionConfig error listener.
package androidx.camera.core.impl

fun interface k3_2 {
    fun a(config: j3_2, error: j3_2.e_2)
}
