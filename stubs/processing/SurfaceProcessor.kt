// Stand-in for CameraX's surface processor (GL renderer; a device GPU is outside this JVM).
package processing

import camera.ColorRange

class SurfaceProcessor(val renderer: Renderer) {
    fun interface Renderer { fun initialize(range: ColorRange, shaders: Map<String, String>) }
}
