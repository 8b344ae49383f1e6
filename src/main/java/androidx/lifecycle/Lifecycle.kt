/*
 * Models a lifecycle as ordered states plus the events that move between them, leaving observer
 * registration and the current state to subclasses. Event.targetState gives the state an event
 * leads into, upFrom and downFrom pick the event one step up or down from a state, and
 * State.isAtLeast compares states by declaration order.
 */
package androidx.lifecycle

public abstract class Lifecycle {
    @JvmField
    public val internalRef: java.util.concurrent.atomic.AtomicReference<Any?> = java.util.concurrent.atomic.AtomicReference(null)

    public abstract fun addObserver(observer: LifecycleObserver)
    public abstract val currentState: State
    public abstract fun removeObserver(observer: LifecycleObserver)

    public enum class Event {
        ON_CREATE,
        ON_START,
        ON_RESUME,
        ON_PAUSE,
        ON_STOP,
        ON_DESTROY,
        ON_ANY;

        public val targetState: State
            get() {
                return when (this) {
                    ON_CREATE, ON_STOP -> State.CREATED
                    ON_START, ON_PAUSE -> State.STARTED
                    ON_RESUME -> State.RESUMED
                    ON_DESTROY -> State.DESTROYED
                    // ON_ANY is the only event with no target, so reading targetState on it
                    // throws.
                    ON_ANY -> throw IllegalArgumentException("$this has no target state")
                }
            }

        public companion object {
            @JvmStatic
            @JvmName("downFrom") public fun downFrom(state: State): Event? {
                // DESTROYED and INITIALIZED have no step down and give null; e.g.
                // downFrom(RESUMED) is ON_PAUSE, whose target is STARTED.
                return when (state) {
                    State.CREATED -> ON_DESTROY
                    State.STARTED -> ON_STOP
                    State.RESUMED -> ON_PAUSE
                    else -> null
                }
            }

            @JvmStatic
            @JvmName("upFrom") public fun upFrom(state: State): Event? {
                return when (state) {
                    State.INITIALIZED -> ON_CREATE
                    State.CREATED -> ON_START
                    State.STARTED -> ON_RESUME
                    else -> null
                }
            }
        }
    }

    public enum class State {
        DESTROYED,
        INITIALIZED,
        CREATED,
        STARTED,
        RESUMED;

        public fun isAtLeast(state: State): Boolean {
            // Uses declaration order, so STARTED.isAtLeast(CREATED) is true and DESTROYED is below
            // every other state.
            return this.compareTo(state) >= 0
        }
    }
}
