// Stand-in for a CameraX retry quirk under a renamed name (camera device, outside).
package policies

import java.util.concurrent.Executor
import work.Task2

class RetryPolicy(val executor: Executor, val attempts: Int) : Task2
