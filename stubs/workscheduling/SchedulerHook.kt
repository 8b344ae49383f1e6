// Stand-in for WorkManager's Scheduler as named by the shrunk code.
package workscheduling

fun interface SchedulerHook {
    fun cancel(workId: String)
}
