// Stand-in for Compose's Recomposer frame-awaiter state (shrunk internal).
package runtime

import kotlin.coroutines.Continuation

class Recomposer {
    enum class State { ShutDown, ShuttingDown, Inactive, InactivePendingWork, Idle, PendingWork }
    class StateHolder(var value: State)

    val stateLock = Any()
    val state = StateHolder(State.Inactive)
    var closeCause: Throwable? = null
    var frameAwaiter: Continuation<Unit>? = null

    fun takeFrameAwaiter(): Continuation<Unit>? = frameAwaiter.also { frameAwaiter = null }
}
