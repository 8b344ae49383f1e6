// Stand-in for a shrunk task result (value or error).
package tasks

class TaskResult(val value: Any?, val error: Throwable?)
