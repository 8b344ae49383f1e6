// Stand-in for a saveable value holder with its factory (shrunk internal).
package holding

class ValueHolder(val factory: Factory, var value: Any?) {
    fun interface Factory { fun create(holder: ValueHolder, value: Any): Any? }
}
