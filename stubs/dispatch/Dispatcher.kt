// Stand-in for a library dispatcher that runs its work on an executor (shrunk internal).
package dispatch

import java.util.concurrent.Executor

interface Dispatcher {
    fun executor(): Executor
}
