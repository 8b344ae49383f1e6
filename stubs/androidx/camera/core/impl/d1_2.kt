// Stand-in for a shrunk CameraX value with a sort key b().
package androidx.camera.core.impl

class d1_2(private val key: Int) {
    fun b(): Int = key
}
