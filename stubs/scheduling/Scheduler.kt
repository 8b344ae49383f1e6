// Stand-in for a library scheduler with its executor (shrunk internal).
package scheduling

import java.util.concurrent.Executor

open class Scheduler(@JvmField val executor: Executor)
