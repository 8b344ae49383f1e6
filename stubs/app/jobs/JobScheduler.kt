// Stand-in for the background job scheduler's shared slot count.
package app.jobs

object JobScheduler {
    @JvmField val LOCK = Any()
    @JvmField var runningCount = 0
    @JvmField val finished = ArrayList<JobEntry>()

    @JvmStatic fun onJobFinished(entry: JobEntry) { finished.add(entry) }
}
