// Stand-in for CameraX's dual-surface processor session (the effects library is not in the tree).
package app.gles

import android.graphics.SurfaceTexture
import android.os.Handler
import android.view.Surface
import app.processing.FrameProcessor
import app.processing.SurfaceOwner
import java.util.concurrent.Executor

class Session(@JvmField val executor: Executor, @JvmField val handler: Handler, @JvmField val renderer: FrameProcessor.Renderer) :
    SurfaceTexture.OnFrameAvailableListener {
    @JvmField val outputSurfaces = HashMap<SurfaceOwner, Surface>()
    @JvmField var inputCount = 0
    @JvmField var frontTexture: SurfaceTexture? = null
    @JvmField var backTexture: SurfaceTexture? = null
    @JvmField var frames = 0

    /**
     * Only counts frames; CameraX's processor renders each frame to its outputs.
     */
    override fun onFrameAvailable(surfaceTexture: SurfaceTexture) { frames++ }
}
