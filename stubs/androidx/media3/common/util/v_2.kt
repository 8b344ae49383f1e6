// Stand-in for media3's shrunk ListenerSet (a = a listener holder: listener, flags builder, event flag, released flag).
package androidx.media3.common.util

class v_2 {
    fun interface FlagsBuilder { fun a(flag: Int) }
    class a(@JvmField val a: Any?, @JvmField val b: FlagsBuilder) {
        @JvmField var c = false
        @JvmField var d = false
    }
}
