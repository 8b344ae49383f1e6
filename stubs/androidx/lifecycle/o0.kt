// Stand-in for lifecycle-viewmodel-savedstate's shrunk SavedStateHandleSupport (handles view model of an owner).
package androidx.lifecycle

object o0 {
    @JvmStatic fun c(owner: ViewModelStoreOwner): Any = owner.viewModelStore
}
