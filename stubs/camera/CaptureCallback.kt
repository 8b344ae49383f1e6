// Stand-in for a camera plugin's capture callback (camera device, outside).
package camera

fun interface CaptureCallback {
    fun onCaptured(result: Any?)
}
