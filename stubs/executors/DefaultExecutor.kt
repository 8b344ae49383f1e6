// Stand-in for CameraX's shared direct executor under a renamed name.
package executors

import java.util.concurrent.Executor

object DefaultExecutor {
    @JvmField
    val instance: Executor = Executor { it.run() }
}
