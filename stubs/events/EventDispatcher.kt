// Stand-in for a shrunk library event dispatcher.
package events

fun interface EventDispatcher {
    fun dispatch(first: Any?, second: Any?, value: Int)
}
