// Stand-in for CameraX's shrunk SessionConfig with its session-error enum.
package androidx.camera.core.impl

class j3_2 {
    class b_2 {
        @JvmField var b_4: Builder = Builder()
    }

    class Builder {
        @JvmField var g: Tags = Tags()

        fun b(callback: Any?) {}
    }

    class Tags {
        @JvmField var a: MutableMap<String, Any?> = mutableMapOf()
    }

    enum class e_2 { SESSION_ERROR_SURFACE_NEEDS_RESET, SESSION_ERROR_UNKNOWN }
}
