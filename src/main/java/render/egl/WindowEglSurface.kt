/*
 * EGL window surface that EglCore creates from either a Surface or a SurfaceTexture. Only the
 * Surface constructors keep the Surface and its release flag.
 */
package render.egl

import android.graphics.SurfaceTexture
import android.view.Surface
import eglcore.EglCore

open class WindowEglSurface : AbstractEglSurface {

    var surface: Surface? = null

    var releaseSurface = false

    constructor(eglCore: EglCore, surface: Surface, releaseSurface: Boolean) : super(
        eglCore,
        eglCore.createWindowSurface(surface)
    ) {
        this.surface = surface
        this.releaseSurface = releaseSurface
    }

    /**
     * Leaves releaseSurface false.
     */
    constructor(eglCore: EglCore, surface: Surface) : this(eglCore, surface, false)

    /**
     * Here surface stays null and releaseSurface stays false.
     */
    constructor(eglCore: EglCore, surfaceTexture: SurfaceTexture) : super(
        eglCore,
        eglCore.createWindowSurface(surfaceTexture)
    )
}
