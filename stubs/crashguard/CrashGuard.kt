// Stand-in for the Facebook SDK's crash shield: the classes or objects it disabled after a crash.
package crashguard

object CrashGuard {
    private val disabled = HashSet<Any>()
    @JvmStatic fun isDisabled(o: Any): Boolean = synchronized(disabled) { o in disabled }
    @JvmStatic fun handle(o: Any, t: Throwable) { synchronized(disabled) { disabled.add(o) } }
}
