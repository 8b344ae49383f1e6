// Stand-in for media3's ListenerSet.Event under its shrunk name (k_2): an event applied to a listener.
package androidx.media3.common.util

fun interface k_2<T> {
    fun accept(listener: T)
}
