/*
 * Keeps the current context and passes each newly attached one to every registered listener.
 */
package context

import android.content.Context
import java.util.concurrent.CopyOnWriteArraySet

class ContextBroadcaster {
    @JvmField
    val listeners = CopyOnWriteArraySet<ContextListener>()

    @Volatile
    @JvmField
    var context: Context? = null

    /**
     * The field is set before the listeners run, so a listener that reads it sees the new context.
     */
    fun attach(context: Context) {
        this.context = context
        listeners.forEach { listener ->
            listener.attach(context)
        }
    }
}
