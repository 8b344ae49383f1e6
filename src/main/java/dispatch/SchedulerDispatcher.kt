/*
 * A coroutine dispatcher that sends all work to its own TaskScheduler, built from the
 * constructor's pool sizes, keep-alive time and name. Normal and yield dispatch differ only in the
 * integer flag they pass to that scheduler.
 */
package dispatch

import java.util.concurrent.Executor
import kotlin.coroutines.CoroutineContext
import coroutines.ExecutorDispatcher

open class SchedulerDispatcher(
    corePoolSize: Int = SchedulerDefaults.CORE_POOL_SIZE,
    maxPoolSize: Int = SchedulerDefaults.MAX_POOL_SIZE,
    idleWorkerKeepAliveNs: Long = SchedulerDefaults.IDLE_WORKER_KEEP_ALIVE_NS,
    schedulerName: String = "CoroutineScheduler"
) : ExecutorDispatcher() {

    @JvmField
    val scheduler =
        TaskScheduler(corePoolSize, maxPoolSize, idleWorkerKeepAliveNs, schedulerName)

    final override fun dispatch(context: CoroutineContext, block: Runnable) =
        TaskScheduler.dispatch(scheduler, block, 6)

    final override fun dispatchYield(context: CoroutineContext, block: Runnable) =
        TaskScheduler.dispatch(scheduler, block, 2)

    /**
     * Returns the same scheduler, so tasks run through this executor share its pool with
     * dispatched coroutines.
     */
    final override fun executor(): Executor = scheduler

    /**
     * Closing the dispatcher closes the scheduler it owns.
     */
    override fun close() {
        scheduler.close()
    }
}
