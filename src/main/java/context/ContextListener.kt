package context

import android.content.Context

/** Told the application context once ContextBroadcaster has it. */
interface ContextListener {
    fun attach(context: Context)
}
