// Stand-in for a shrunk CameraX internal (only d() is called).
package androidx.camera.core.impl

fun interface l1_2 {
    fun d()
}
