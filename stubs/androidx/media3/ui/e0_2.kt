// Stand-in for a shrunk media3-ui class (media3-ui is not built here): its sortable entry b_2.
package androidx.media3.ui

class e0_2 {
    class b_2(@JvmField val a: Int, @JvmField val b: Int, @JvmField val c: Int, @JvmField val d: Int)
}
