// Stand-in for the native FFT library's JNI bridge (native code, not built here): a config handle per size.
package com.paramsen.noise

object NoiseNativeBridge {
    @JvmStatic fun realConfig(size: Int): Long = size.toLong()
}
