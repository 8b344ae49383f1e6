// Stand-in for media3's result sink (shrunk internal).
package media

fun interface ResultSink {
    fun deliver(value: Any?)
}
