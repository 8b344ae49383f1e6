// Stand-in for a holder of a future's completer (shrunk internal); b(value) completes it.
package future

class CompleterHolder(var completer: Completer?) {
    fun interface Completer { fun b(value: Any?): Boolean }
}
