// Stand-in for the Facebook SDK's app event as the shrunk code names it.
package app.events

class TrackedEvent(@JvmField val name: String)
