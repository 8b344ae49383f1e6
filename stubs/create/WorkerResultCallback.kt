// Stand-in for the workmanager plugin's Dart-task result callback (finishes the worker).
package create

import dev.fluttercommunity.workmanager.BackgroundWorker

class WorkerResultCallback(val worker: BackgroundWorker, val kind: Int) : (Any?) -> Unit {
    override fun invoke(result: Any?) = worker.e(result, null)
}
