// Stand-in for a shrunk CameraX camera capture failure.
package androidx.camera.core.impl

class u_2(val reason: Int)
