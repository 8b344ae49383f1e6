// Stand-in for a library sink that delivers on an executor (shrunk internal).
package unnamed

import java.util.concurrent.Executor

interface Sink {
    fun executor(): Executor
}
