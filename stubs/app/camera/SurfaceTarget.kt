// Stand-in for CameraX's SurfaceOutput as the shrunk code names it (no members are called).
package app.camera

interface SurfaceTarget
