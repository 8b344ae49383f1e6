// Stand-in for a job owner bound to a scope (the background job library is not in the tree).
package app.jobs

class ScopedJobOwner(@JvmField val scope: Scope) {
    fun interface Scope {
        fun isActive(): Boolean
    }
}
