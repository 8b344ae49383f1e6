// Stand-in for a shrunk media3 scheduler listener interface (marker).
package androidx.media3.exoplayer.scheduler

interface c_2
