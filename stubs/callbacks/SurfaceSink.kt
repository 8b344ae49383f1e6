// Stand-in for CameraX's encoder surface callback.
package callbacks

import android.view.Surface

fun interface SurfaceSink {
    fun onSurface(surface: Surface)
}
