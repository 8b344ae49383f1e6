// Stand-in for CameraX's dual-surface processor (GL renderer; a device GPU is outside this JVM).
package app.tasks2

import processing.SurfaceProcessor

class DualSurfaceProcessor(val renderer: SurfaceProcessor.Renderer)
