// Stand-in for CameraX's SurfaceOutput.Event as the shrunk code names it.
package app.camera

class SurfaceEvent(@JvmField val code: Int, @JvmField val owner: Any?)
