// Stand-in for CameraX's shrunk DeferrableSurfaces helper: a(surfaces) decrements their use counts.
package androidx.camera.core.impl

object n1_2 {
    @JvmStatic fun a(surfaces: List<*>) {}
}
