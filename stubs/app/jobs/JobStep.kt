// Stand-in for one step of a background job (the library is not in the tree).
package app.jobs

class JobStep(@JvmField val action: Runnable, @JvmField val owner: Any?, private val key: Any?) {
    fun key(): Any? = key
}
