// Stand-in for the workmanager plugin's task result callback (finishes the worker).
package background

import dev.fluttercommunity.workmanager.BackgroundWorker

class TaskResultCallback(val worker: BackgroundWorker, val id: Int) : (Any?) -> Unit {
    override fun invoke(result: Any?) = worker.e(result, null)
}
