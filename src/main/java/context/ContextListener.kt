package context

import android.content.Context

/**
 * Told the context once a [ContextBroadcaster] is attached.
 */
interface ContextListener {
    fun attach(context: Context)
}
