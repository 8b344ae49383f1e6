// Stand-in for the Facebook SDK's app-events logger as the shrunk code names it.
package app.events

import android.content.Context

class EventLogger(context: Context?, applicationId: String?, accessToken: Any?, extra: Any?) {
    @JvmField val impl = EventLoggerImpl(applicationId)

    enum class Policy { AUTO, EXPLICIT_ONLY }
}
