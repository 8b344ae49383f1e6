// Stand-in for a scheduler's task runnable (shrunk internal): runs the scheduler's pending work.
package scheduling

class Task(val scheduler: Scheduler, val kind: Int) : Runnable {
    override fun run() {}
}
