// Stand-in for a library host that runs its work on an executor (shrunk internal).
package hosting

import java.util.concurrent.Executor

interface Host {
    fun executor(): Executor
}
