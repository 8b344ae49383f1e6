// Stand-in for CameraX's shrunk SessionConfig with its session-error enum.
package androidx.camera.core.impl

class j3_2 {
    enum class e_2 { SESSION_ERROR_SURFACE_NEEDS_RESET, SESSION_ERROR_UNKNOWN }
}
