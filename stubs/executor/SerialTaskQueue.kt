// Stand-in for a serial task queue: runs enqueued tasks one after another on its executor.
package executor

import java.util.concurrent.Executor

class SerialTaskQueue(private val executor: Executor) {
    fun enqueue(task: Runnable) = executor.execute(task)
}
