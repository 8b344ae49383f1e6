/*
 * Handles the billing client's connection callbacks for a BillingManager. When setup succeeds it
 * shows in-app messages on the given activity, and when it does not it replies ERROR to the
 * pending Flutter call.
 */
package app.audio

import android.app.Activity
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.newrelic.agent.android.instrumentation.LogInstrumentation

class BillingSetupListener(
    private val manager: BillingManager,
    private val activity: Activity
) : BillingClientStateListener {

    /**
     * Only clears the flag and logs; no pending result is answered here.
     */
    override fun onBillingServiceDisconnected() {
        manager.billingConnected = false
        LogInstrumentation.w("BillingInAppMessaging", "BillingClient service disconnected")
    }

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        manager.billingConnected = false
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            manager.showInAppMessage(activity)
        } else {
            LogInstrumentation.w("BillingInAppMessaging", "BillingClient setup failed: " + billingResult.debugMessage)
            manager.replyResult("ERROR", null)
        }
    }
}
