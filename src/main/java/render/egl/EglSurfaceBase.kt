/*
 * Abstract base that pairs an EglCore with a surface. The secondary constructor wraps a raw
 * EGLSurface in EglSurface before delegating.
 */
package render.egl

import android.opengl.EGLSurface
import eglsurface.EglSurface
import eglcore.EglCore

abstract class EglSurfaceBase(
    eglCore: EglCore,
    eglSurface: EglSurface
) : EglBinding(eglCore, eglSurface) {

    constructor(
        eglCore: EglCore,
        eglSurface: EGLSurface
    ) : this(eglCore, EglSurface(eglSurface))

    companion object {
        private val SIMPLE_NAME = EglSurface::class.java.simpleName
    }
}
