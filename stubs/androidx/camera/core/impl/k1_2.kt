// Stand-in for a shrunk CameraX surface/output event (b() signals it).
package androidx.camera.core.impl

fun interface k1_2 {
    fun b()

    companion object {
        /** SurfaceClosedException(message, surface). */
        @JvmStatic
        fun a(message: String, surface: k1_2): Exception = Exception(message)
    }
}
