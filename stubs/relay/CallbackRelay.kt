// Stand-in for a shrunk library callback relay (its handler).
package relay

class CallbackRelay(val handler: Handler) {
    fun interface Handler { fun handle(what: Int, params: Any?) }
}
