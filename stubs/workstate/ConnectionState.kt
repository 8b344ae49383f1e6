// Stand-in for a WorkManager work state record (its work id).
package workstate

class ConnectionState(val workId: String)
