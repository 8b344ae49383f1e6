// Stand-in for a shrunk lazy-layout pinnable item (unnamed.na$g0) that no artifact has.
package unnamed

import androidx.compose.runtime.mutableStateOf

class `na$g0`(@JvmField val key: Any?, @JvmField val pinnedItems: `na$l0`) : `j8$u0`, `j8$v0` {
    class Counter {
        var value = 0
        fun i(v: Int) { value = v }
        fun h() = value
    }

    /** Index of the item. */
    @JvmField val c = Counter()
    /** Pin count. */
    @JvmField val d = Counter()
    /** Handle of the pinned parent. */
    @JvmField val e = mutableStateOf<Any?>(null)
    /** Parent container. */
    @JvmField val f = mutableStateOf<Any?>(null)

    /** Pins the item: the first pin adds it to the list and pins its parent. */
    fun a() {
        if (d.h() == 0) {
            pinnedItems.add(this)
            e.value = (f.value as `na$g0`?)?.also { it.a() }
        }
        d.i(d.h() + 1)
    }

    /** Releases one pin: the last one removes it and releases the parent. */
    fun b() {
        check(d.h() > 0) { "Release should only be called once" }
        d.i(d.h() - 1)
        if (d.h() == 0) {
            pinnedItems.remove(this)
            (e.value as `na$g0`?)?.b()
            e.value = null
        }
    }
}
