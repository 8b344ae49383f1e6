package unnamed

import java.util.concurrent.atomic.AtomicReference

/** Lifecycle state of a fullscreen or banner ad controller; moves by compare-and-set on [state]. */
class AdStateMachine {
    enum class AdState { IDLE, IDLE_EXPIRED, LOADING, READY, PRESENTING, SPENT, DESTROYED }

    val state = AtomicReference(AdState.IDLE)

    fun currentState(): AdState = state.get()
}
