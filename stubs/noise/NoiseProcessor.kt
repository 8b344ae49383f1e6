// Stand-in for the native FFT library's processor wrapper (native code, not built here).
package noise

class NoiseProcessor(val config: Long, val real: Boolean)
