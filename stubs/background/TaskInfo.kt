// Stand-in for the workmanager plugin's task description.
package background

class TaskInfo(val name: String, val inputData: Map<String, Any?>, val callbackHandle: Long)
