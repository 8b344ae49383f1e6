// Stand-in for a shrunk releasable handle.
package app.sync

fun interface Releasable {
    fun release()
}
