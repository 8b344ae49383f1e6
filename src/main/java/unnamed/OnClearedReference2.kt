/*
 * Exposes AdViewModel.onCleared as a no-argument function, forwarding each call.
 */
package unnamed

internal class OnClearedReference2(private val receiver: AdViewModel) : () -> Unit {
    override fun invoke() {
        receiver.onCleared()
    }
}
