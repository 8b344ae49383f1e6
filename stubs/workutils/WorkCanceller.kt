// Stand-in for WorkManager's CancelWorkRunnable.cancel(id): records the id on the operation.
package workutils

import workmanager.UpdateOperation

object WorkCanceller {
    @JvmStatic fun cancel(id: String, operation: UpdateOperation) { operation.cancelled.add(id) }
}
