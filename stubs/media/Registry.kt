// Stand-in for media3's listener registry (shrunk internal).
package media

class Registry {
    val registrations = ArrayList<Registration>()

    fun interface Listener { fun onUnregistered(token: Any?) }
    class Registration(val outer: Registry, val token: Any?, val listener: Listener?) {
        var disposed = false
    }
}
