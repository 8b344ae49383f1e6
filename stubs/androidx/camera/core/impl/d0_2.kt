// Stand-in for a shrunk CameraX camera capture result.
package androidx.camera.core.impl

class d0_2
