// Stand-in for CameraX's encoder sink (shrunk internal): its closer.
package callbacks

class RecorderSink {
    fun interface Closer { fun close() }
}
