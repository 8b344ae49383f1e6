// Stand-in for the Facebook SDK's flush reason as the shrunk code names it.
package app.events

enum class Reason { EVENT_THRESHOLD }
