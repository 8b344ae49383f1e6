// Stand-in for the Facebook SDK's app-events logger implementation as the shrunk code names it.
package app.events

import android.os.Bundle

class EventLoggerImpl(@JvmField val applicationId: String?) {
    @JvmField val logged = ArrayList<Pair<String, Bundle?>>()

    fun logEvent(eventName: String, parameters: Bundle?) { logged.add(eventName to parameters) }

    fun logInternalEvent(parameters: Bundle?, eventName: String) { logged.add(eventName to parameters) }

    /** The flush policy the logger runs under. */
    class Settings(@JvmField var policy: EventLogger.Policy) {
        fun flushMode(): EventLogger.Policy = policy
    }

    companion object {
        @JvmField val settings = Settings(EventLogger.Policy.AUTO)
    }
}
