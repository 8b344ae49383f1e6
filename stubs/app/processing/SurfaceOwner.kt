// Stand-in for CameraX's SurfaceOutput as the shrunk code names it.
package app.processing

import android.view.Surface
import java.util.concurrent.Executor

interface SurfaceOwner {
    fun obtainSurface(executor: Executor, listener: Any?): Surface
}
