/*
 * Abstract EglSurfaceBase subtype with no members of its own.
 */
package render.egl

import eglsurface.EglSurface
import eglcore.EglCore

abstract class AbstractEglSurface(
    eglCore: EglCore,
    eglSurface: EglSurface
) : EglSurfaceBase(eglCore, eglSurface)
