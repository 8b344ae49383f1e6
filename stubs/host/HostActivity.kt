// Stand-in for androidx.credentials' hidden host activity: its delayed executor.
package host

class HostActivity {
    class DelayedExecutor(@JvmField var pendingRunnable: Runnable?)
}
