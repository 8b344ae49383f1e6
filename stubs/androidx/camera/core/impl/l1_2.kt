// Stand-in for a shrunk merged lambda that the shrinker placed in CameraX's package (captured values + kind; d() runs it).
package androidx.camera.core.impl

open class l1_2(val a: Any?, val b: Any?, val c: Any?, val kind: Int) {
    open fun d() {}
}
