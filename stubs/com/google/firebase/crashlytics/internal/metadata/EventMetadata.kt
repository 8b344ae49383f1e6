// Stand-in for Crashlytics' EventMetadata (newer Crashlytics than the one built here): session id and time.
package com.google.firebase.crashlytics.internal.metadata

class EventMetadata(val sessionId: String, val timestamp: Long)
