// Stand-in for a library client with its serial task queue (shrunk internal).
package client

class TaskClient(val queue: Any)
