// Stand-in for CameraX's SurfaceRequest (camera device, outside).
package camera

class SurfaceRequest
