// Stand-in for a shrunk library event pair.
package events

class EventPair(val first: Any?, val second: Any?)
