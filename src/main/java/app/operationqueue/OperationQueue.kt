/*
 * Sends lambdas to a single background HandlerThread, a cached thread pool or the main looper.
 * Each entry point wraps the lambda in its own catching class, so failures are logged under the
 * matching method name, and then hands it to a TaskRunner.
 */
package app.operationqueue

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import app.tasks2.TaskRunner
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

object OperationQueue {
    /**
     * The thread is started before the Handler is built so its looper exists, and work posted here
     * runs one at a time in post order.
     */
    private val handlerThread = HandlerThread("OperationQueue", 0).apply { start() }
    private val backgroundHandler = Handler(handlerThread.looper)
    private val mainHandler      = Handler(Looper.getMainLooper())
    /**
     * Threads are created on demand and reused when idle, so parallel operations have no fixed
     * limit.
     */
    private val executor: ExecutorService = Executors.newCachedThreadPool()
    internal val className: String = OperationQueue::class.java.simpleName

    @JvmStatic
    fun addOperation(operation: () -> Unit): Boolean {
        val safeOperation = SafeOperation(operation)
        val runner = TaskRunner(safeOperation, 8)
        // False means the message was not queued, usually because the looper is exiting.
        return backgroundHandler.post(runner)
    }

    @JvmStatic
    fun addOperationAfterDelay(delay: Long, operation: () -> Unit) {
        val safeDelayedOperation = SafeDelayedOperation(operation)
        val runner = TaskRunner(safeDelayedOperation, 5)
        // The delay is in milliseconds, and the result of postDelayed is discarded.
        backgroundHandler.postDelayed(runner, delay)
    }

    @JvmStatic
    fun addParallelOperation(operation: () -> Unit) {
        val safeParallelOperation = SafeParallelOperation(operation)
        val runner = TaskRunner(safeParallelOperation, 6)
        executor.execute(runner)
    }

    @JvmStatic
    fun addUiOperation(operation: () -> Unit) {
        val safeUiOperation = SafeUiOperation(operation)
        val runner = TaskRunner(safeUiOperation, 7)
        mainHandler.post(runner)
    }
}
