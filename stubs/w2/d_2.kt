// Stand-in for shrunk kotlinx-coroutines builders (w2.d_2) that no artifact has.
package w2

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.withContext

object d_2 {
    @JvmStatic
    suspend fun m(context: CoroutineContext, task: wa.d_2): Any? = withContext(context) { task.block(task.inTransaction) }
}
