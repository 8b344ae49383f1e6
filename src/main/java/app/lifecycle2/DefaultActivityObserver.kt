/*
 * Seals ActivityObserver's destroy cleanup so subclasses cannot replace it.
 */
package app.lifecycle2

import androidx.lifecycle.LifecycleOwner

open class DefaultActivityObserver : ActivityObserver() {
    final override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
    }
}
