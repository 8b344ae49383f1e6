// Stand-in for WorkManager's Schedulers helper (scheduling runs in WorkManager itself).
package workscheduling

import androidx.work.Configuration
import androidx.work.impl.WorkDatabase

object WorkSchedulerHelper {
    @JvmStatic fun schedule(configuration: Configuration, database: WorkDatabase, schedulers: List<SchedulerHook>) {}
}
