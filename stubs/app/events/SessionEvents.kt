// Stand-in for the Facebook SDK's per-app event batch as the shrunk code names it.
package app.events

class SessionEvents(@JvmField val events: List<TrackedEvent>)
