package render.egl

import eglsurface.EglSurface
import eglcore.EglCore

/**
 * Pairs an EGL surface with the EglCore it belongs to.
 */
open class EglBinding(
    val eglCore: EglCore,
    var eglSurface: EglSurface
)
