// Stand-in for media3's shrunk ListenerSet.Event (invoke(listener)).
package androidx.media3.common.util

fun interface t_2 {
    fun invoke(listener: Any?)
}
