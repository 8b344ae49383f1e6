// Stand-in for a library's lazily computed task holder (shrunk internal, p0 tag 1).
package unnamed

class TaskHolder(val task: () -> Any?) {
    companion object {
        @JvmStatic fun compute(holder: TaskHolder): Any? = holder.task()
    }
}
