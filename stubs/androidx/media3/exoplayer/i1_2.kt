// Stand-in for media3's shrunk ExoPlayer internal (a = inner class whose outer holds the analytics collector h).
package androidx.media3.exoplayer

class i1_2(@JvmField val h: Any) {
    inner class a {
        val `this$0`: i1_2 get() = this@i1_2
    }
}
