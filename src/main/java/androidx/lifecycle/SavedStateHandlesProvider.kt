/*
 * Merges saved state for the registry: performRestore pulls this provider's subtree once, layering
 * it over any earlier restored state, and saveState writes that state plus each handle's non-empty
 * saved state. The restored flag guards the one-time pull, and every save clears it.
 */
package androidx.lifecycle

import android.os.Bundle
import savedstate.SavedStateProvider
import savedstate.SavedStateRegistry
import unnamed.EnumUtils

class SavedStateHandlesProvider(
    val registry: SavedStateRegistry,
    viewModelStoreOwner: ViewModelStoreOwner,
) : SavedStateProvider {
    var restored: Boolean = false

    var restoredState: Bundle? = null

    val handlesProvider: Lazy<Any?> = lazy(p0(viewModelStoreOwner, 0))

    override fun saveState(): Bundle {
        val res = EnumUtils.bundleOf(*emptyMap<String, Any>().map { it.key to it.value }.toTypedArray())
        val s = restoredState
        if (s != null) res.putAll(s)
        // A handle's bundle overwrites a same-key entry copied from restoredState; empty ones are
        // skipped.
        for ((key, value) in (handlesProvider.value as r0_2).a) { val state = value.a.savedStateProvider.saveState(); if (!state.isEmpty()) res.putBundle(key, state) }
        restored = false
        return res
    }

    fun performRestore() {
        if (!restored) { val subtree = registry.consumeRestoredState("androidx.lifecycle.internal.SavedStateHandlesProvider")
            val restoredCopy = EnumUtils.bundleOf(*emptyMap<String, Any>().map { it.key to it.value }.toTypedArray())
            val sr = restoredState; if (sr != null) restoredCopy.putAll(sr)
            subtree?.also { sub -> restoredCopy.putAll(sub) }; restoredState = restoredCopy
            // Reading value builds the lazy handles only after restoredState is set.
            restored = true; handlesProvider.value } }
}
