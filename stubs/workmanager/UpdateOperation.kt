// Stand-in for WorkManager's cancel operation (CancelWorkRunnable) as named by the shrunk code.
package workmanager

class UpdateOperation {
    val cancelled = ArrayList<String>()
}
