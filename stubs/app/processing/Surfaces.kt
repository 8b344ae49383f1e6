// Stand-in for CameraX's surface-provided callback of the default surface processor.
package app.processing

import android.graphics.SurfaceTexture
import android.view.Surface

class Surfaces(@JvmField val processor: FrameProcessor, @JvmField val input: Any?, @JvmField val texture: SurfaceTexture, @JvmField val surface: Surface)
