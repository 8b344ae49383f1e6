// Stand-in for the Facebook SDK's crash shield: classes it disabled after a crash.
package shield

object CrashShield {
    private val disabled = HashSet<Class<*>>()
    @JvmStatic fun isDisabled(c: Class<*>): Boolean = synchronized(disabled) { c in disabled }
    @JvmStatic fun handleThrowable(c: Class<*>, t: Throwable) { synchronized(disabled) { disabled.add(c) } }
}
