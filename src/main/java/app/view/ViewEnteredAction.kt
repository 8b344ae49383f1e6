/*
 * Receives bounds as left, top, right and bottom and reports the host view to Android's
 * AutofillManager as entered, using notifier as the virtual child id.
 */
package app.view

import android.graphics.Rect

public class ViewEnteredAction(private val view: AutofillController, private val notifier: Int) : Function4<Int, Int, Int, Int, Unit> {
    public override fun invoke(l: Int, t: Int, r: Int, b: Int) {
        val provider = view.platformManager
        val host = view.view
        val bounds = Rect(l, t, r, b)
        // Throws ClassCastException if the platform manager is not a DeviceDataPusher.
        provider as DeviceDataPusher
        provider.autofillManager.notifyViewEntered(host, notifier, bounds)
    }
}
