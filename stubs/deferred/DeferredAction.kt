// Stand-in for a library's deferred action (shrunk internal).
package deferred

class DeferredAction(val action: () -> Unit) {
    companion object {
        @JvmStatic fun execute(deferred: DeferredAction) = deferred.action()
    }
}
