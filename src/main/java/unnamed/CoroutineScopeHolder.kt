/*
 * Lazily creates one shared CoroutineScope on a SupervisorJob, so one failing child doesn't cancel
 * its siblings, using the dispatcher in scopeFactory or Dispatchers.IO when none is set.
 */
package unnamed

import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob

class CoroutineScopeHolder {
    @JvmField
    val scopeFactory = AtomicReference<CoroutineDispatcher?>(null)
    @JvmField
    val scope = AtomicReference<CoroutineScope?>(null)

    fun getScope(): CoroutineScope {

        val scopeRef = scope
        val current = scopeRef.get()
        if (current != null) return current

        // Read only while no scope exists; setting scopeFactory afterwards doesn't change the
        // stored scope.
        val dispatcher = scopeFactory.get() ?: Dispatchers.IO
        val newScope = CoroutineScope(SupervisorJob() + dispatcher)

        if (scopeRef.compareAndSet(null, newScope)) return newScope
        // Another thread set the scope first; drop the one created here.
        newScope.coroutineContext[Job]?.cancel()
        return scopeRef.get()!!
    }
}
