// Stand-in for a shrunk media3 audio internal (held by n0_2).
package androidx.media3.exoplayer.audio

class p0
