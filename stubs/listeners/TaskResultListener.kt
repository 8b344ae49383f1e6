// Stand-in for a shrunk task-result listener.
package listeners

import tasks.TaskResult

interface TaskResultListener {
    fun onResult(p: TaskResult)
}
