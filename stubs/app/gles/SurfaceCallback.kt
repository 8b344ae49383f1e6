// Stand-in for CameraX's surface-provided callback of the dual-surface session.
package app.gles

import android.graphics.SurfaceTexture
import android.view.Surface

class SurfaceCallback(@JvmField val session: Session, @JvmField val texture: SurfaceTexture, @JvmField val surface: Surface)
