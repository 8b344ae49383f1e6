/*
 * A countdown gate built on AbstractQueuedSynchronizer: the synchronizer state holds the remaining
 * count, shared acquires succeed only at zero, and each shared release lowers the count by one;
 * reset puts the starting count back.
 */
package concurrency

import java.util.concurrent.locks.AbstractQueuedSynchronizer

class CountingGate(count: Int) {
    @JvmField
    val sync: Sync

    init {
        require(count >= 0) { "count < 0" }
        sync = Sync(count)
    }

    override fun toString(): String {
        return super.toString() + "[Count = " + this.sync.count + "]"
    }

    class Sync(@JvmField val initialCount: Int) : AbstractQueuedSynchronizer() {
        companion object {
            private const val serialVersionUID = 4982264981922014374L
        }

        init {
            state = initialCount
        }

        val count: Int
            get() = state

        fun reset() {
            state = initialCount
        }

        public override fun tryAcquireShared(arg: Int): Int {
            return if (state == 0) 1 else -1
        }

        public override fun tryReleaseShared(acquires: Int): Boolean {
            var c: Int
            var nextc: Int
            do {
                c = state
                // Releasing at zero changes nothing and returns false, so the count never goes
                // below zero.
                if (c == 0) return false
                nextc = c - 1
            } while (!compareAndSetState(c, nextc))
            // Only the release that moves the count from 1 to 0 returns true, which makes AQS wake
            // waiting threads.
            return nextc == 0
        }
    }
}
