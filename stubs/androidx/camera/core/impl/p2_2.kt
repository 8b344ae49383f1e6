// Stand-in for a shrunk CameraX input-source state observer.
package androidx.camera.core.impl

import unnamed.InputSource

fun interface p2_2 {
    fun a(state: InputSource.State)
}
