// Stand-in for media3's shrunk ExoPlayerImpl (field t = its analytics collector).
package androidx.media3.exoplayer

class g0_2(@JvmField val t: Any)
