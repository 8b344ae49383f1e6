package app.scheduling

import android.app.job.JobScheduler

/** Scopes a [JobScheduler] to the `androidx.work.systemjobscheduler` namespace. */
object JobSchedulerNamespaces {
    /**
     * Needs API 34; job IDs only need to be unique within this namespace.
     */
    @JvmStatic
    fun withWorkNamespace(jobScheduler: JobScheduler): JobScheduler =
        jobScheduler.forNamespace("androidx.work.systemjobscheduler")
}
