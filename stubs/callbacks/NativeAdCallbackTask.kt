// Stand-in for CameraX's EncoderCallback as named by the shrunk code (format changes and results).
package callbacks

interface NativeAdCallbackTask {
    fun onFormatChanged(format: Any)
    fun deliver(result: AdResult)
}
