// Stand-in for a library worker with its executor (shrunk internal).
package workers

import java.util.concurrent.Executor

open class Worker(@JvmField val executor: Executor)
