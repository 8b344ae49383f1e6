// Stand-in for androidx.fragment's StrictMode Policy as named by the shrunk code.
package strictmode

class FragmentPolicy {
    companion object { @JvmField val DEFAULT = FragmentPolicy() }
}
