// Stand-in for CameraX's GL helpers (no EGL display runs on this JVM).
package app.gl

object GlUtil {
    @JvmField var current: Any? = null

    @JvmStatic fun makeCurrent(eglState: Any?, surfaceless: Boolean) { current = eglState }

    @JvmStatic fun checkError(eglContext: Any?) { check(eglContext != null) { "No EGL context" } }
}
