// Stand-in for a Grafika-style EglCore (EGL display/context; a device GPU is outside this JVM).
package eglcore

import android.opengl.EGL14
import eglsurface.EglSurface

class EglCore {
    private val display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY)

    fun createWindowSurface(surface: Any): EglSurface =
        EglSurface(EGL14.eglCreateWindowSurface(display, null, surface, intArrayOf(EGL14.EGL_NONE), 0))
}
