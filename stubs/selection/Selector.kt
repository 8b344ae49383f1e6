// Stand-in for kotlinx.coroutines SelectImplementation (internal).
package selection

interface Selector : Selectable {
    fun select(clause: Clause, result: Any?)
}
