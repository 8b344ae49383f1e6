package unnamed

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper

/** Shared helpers. */
object ContextUtils {
    /** The Activity behind [context], unwrapping ContextWrappers; null when there is none. */
    @JvmStatic
    fun findActivity(context: Context?): Activity? {
        var current = context
        while (current is ContextWrapper) {
            if (current is Activity) return current
            current = current.baseContext
        }
        return null
    }

    /**
     * Polls [position] until it reaches [target] or [active] turns false, running [tick] between
     * polls. Gives up when the position has not moved for 200 ticks.
     */
    @JvmStatic
    @JvmName("runTimed")
    suspend fun pollUntil(target: Long, active: () -> Boolean, position: () -> Long, tick: suspend () -> Unit) {
        var last = position()
        var stillTicks = 0
        while (active()) {
            val current = position()
            if (current >= target) return
            if (current != last) {
                last = current
                stillTicks = 0
            } else if (++stillTicks > 200) {
                return
            }
            tick()
        }
    }
}
