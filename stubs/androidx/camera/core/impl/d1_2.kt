// Stand-in for a shrunk CameraX internal (camera capture result; a value with a sort key b()), named by r2_2,
// MultiCallbackHandler and CallbackDispatcher; only the members they call.
package androidx.camera.core.impl

class d1_2(private val key: Int) {
    fun b(): Int = key
}
