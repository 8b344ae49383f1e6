// Stand-in for CameraX's shrunk use-case attach state (a = attach info with attached/active flags).
package androidx.camera.core.impl

class y3_2 {
    class a { @JvmField var e = false; @JvmField var f = false }
    @JvmField val b = LinkedHashMap<String, a>()
    fun d(id: String): Boolean = b[id]?.e ?: false
}
