package unnamed

import kotlin.jvm.functions.Function0

// Invokes onCleared on the bound view model
class OnClearedReference(private val viewModel: AdViewModel) : Function0<Unit> {
    /**
     * Holds viewModel strongly, so it stays reachable while this function does.
     */
    override fun invoke() {
        viewModel.onCleared()
    }
}
