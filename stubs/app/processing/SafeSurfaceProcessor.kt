// Stand-in for CameraX's exception-catching surface-processor wrapper (the effects library is not in the tree).
package app.processing

import app.camera.SurfaceProvider
import app.camera.SurfaceTarget
import app.functional.Sink

class SafeSurfaceProcessor(@JvmField val delegate: Delegate, @JvmField val errorListener: Sink) {
    interface Delegate {
        fun onInputSurface(input: SurfaceProvider)
        fun onOutputSurface(output: SurfaceTarget)
    }
}
