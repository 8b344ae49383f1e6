// Stand-in for CameraX video's VideoCapture (camera device, outside): surface and pipeline reset.
package video

abstract class VideoCapture {
    var surface: Any? = null
    abstract fun resetPipeline()
}
