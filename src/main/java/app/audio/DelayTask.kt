package app.audio

import kotlinx.coroutines.delay

/** Suspends for 10 ms. */
class DelayTask {
    /**
     * Suspends without blocking the thread and ends early if cancelled.
     */
    suspend fun run() = delay(10L)
}
