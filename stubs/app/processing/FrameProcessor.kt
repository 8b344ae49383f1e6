// Stand-in for CameraX's default surface processor (the effects library is not in the tree).
package app.processing

import android.graphics.SurfaceTexture
import android.os.Handler
import android.view.Surface
import java.util.concurrent.Executor

class FrameProcessor(@JvmField val executor: Executor, @JvmField val handler: Handler, @JvmField val renderer: Renderer) :
    SurfaceTexture.OnFrameAvailableListener {
    @JvmField val frameListeners = ArrayList<FrameListener>()
    @JvmField val outputSurfaces = HashMap<SurfaceOwner, Surface>()
    @JvmField var inputCount = 0

    override fun onFrameAvailable(surfaceTexture: SurfaceTexture) { frameListeners.forEach { it.onFrame(surfaceTexture.timestamp) } }

    /** The GL renderer the processor draws with. */
    class Renderer(@JvmField val eglState: Any?, @JvmField val eglContext: Any?, @JvmField val textureId: Int,
        @JvmField val frontTextureId: Int, @JvmField val backTextureId: Int) {
        @JvmField val outputs = ArrayList<Surface>()

        fun registerOutputSurface(surface: Surface) { outputs.add(surface) }
    }
}
