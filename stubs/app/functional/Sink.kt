// Stand-in for a shrunk one-argument consumer.
package app.functional

fun interface Sink {
    fun accept(value: Any?)
}
