// Stand-in for media3's shrunk DecoderCounters (fields e and g are counts).
package androidx.media3.exoplayer

class e_2 {
    @JvmField var e = 0
    @JvmField var g = 0
}
