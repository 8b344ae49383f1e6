// Stand-in for CameraX's SurfaceRequest as the shrunk code names it.
package app.camera

import android.util.Size
import android.view.Surface
import java.util.concurrent.Executor

interface SurfaceProvider {
    val resolution: Size
    val frontCamera: Boolean
    fun setTransformListener(executor: Executor, listener: Any?)
    fun provideSurface(surface: Surface, executor: Executor, callback: Any?)
}
