// Stand-in for a shrunk CameraX capture callback (marker).
package androidx.camera.core.impl

open class r_2
