// Stand-in for a shrunk callback value (credentials-style result event).
package app.bridge3

class TrackingEvent(val value: Any?)
