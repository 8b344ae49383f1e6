// Stand-in for the background job runner's tracker of pending and active jobs.
package app.jobs

class JobTracker {
    @JvmField var shutDown = false
    @JvmField val activeJobs = HashSet<Job>()
    @JvmField val pendingJobs = HashSet<Job>()
    @JvmField val jobsByKey = HashMap<Any?, Job>()
    @JvmField val notified = ArrayList<Job>()

    fun notifyJob(job: Job) { notified.add(job) }
}
