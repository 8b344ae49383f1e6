// Stand-in for media3's shrunk AudioRendererEventListener (marker).
package androidx.media3.exoplayer.audio

interface t_2
