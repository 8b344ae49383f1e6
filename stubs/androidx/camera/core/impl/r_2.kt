// Stand-in for a shrunk CameraX capture callback (per-capture callbacks by id).
package androidx.camera.core.impl

open class r_2 {
    open fun b(captureConfigId: Int, result: d0_2) {}
    open fun c(captureConfigId: Int, failure: u_2) {}
}
