// Stand-in for camera-view's TextureViewImplementation fields read after a surface release.
package preview

import androidx.camera.core.impl.l1_2
import camera.SurfaceRequest

class TextureViewImpl {
    var pendingRelease: l1_2? = null
    var surfaceReleaseFuture: Any? = null
    var surfaceRequest: SurfaceRequest? = null
}
