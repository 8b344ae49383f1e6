/*
 * Routes a callback value by kind: kind 0 stores it as the owner's click time, and any other kind
 * passes it as a View to attachOmidView.
 */
package unnamed

import android.view.View

internal class AdEventCallback(
    private val owner: AdInteractionTracker,
    private val kind: Int
) : (Any) -> Unit {
    override fun invoke(value: Any) {
        when (kind) {
            0 -> {
            owner.clickTime = value as Long
            }
            else -> {
            owner.velocityNativeAd.attachOmidView(value as View)
            }
        }
    }
}
