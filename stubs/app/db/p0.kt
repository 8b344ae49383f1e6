// Stand-in for a shrunk Room coroutine-context element (app.db.p0) that no artifact has.
package app.db

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

class p0(@JvmField val a: CoroutineContext) : AbstractCoroutineContextElement(b) {
    companion object {
        @JvmField val b = object : CoroutineContext.Key<p0> {}
    }
}
