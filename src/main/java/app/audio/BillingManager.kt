/*
 * Wraps a Play Billing client to show transactional in-app messages and report the outcome to a
 * waiting Flutter method-channel result. showInAppMessage asks the client to display messages on
 * an activity. A non-OK immediate result becomes an ERROR reply. replyResult answers pendingResult
 * once and then clears it. BillingSetupListener updates billingConnected and calls into this class
 * after setup.
 */
package app.audio

import android.app.Activity
import android.content.Context
import app.bridge2.PluginHandler
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.InAppMessageParams
import com.android.billingclient.api.PendingPurchasesParams
import com.newrelic.agent.android.instrumentation.LogInstrumentation
import io.flutter.plugin.common.MethodChannel

class BillingManager(context: Context) {

    var billingConnected = false
    /**
     * Flutter call that is waiting for an answer. replyResult consumes it, so a second reply finds
     * null and is dropped.
     */
    var pendingResult: MethodChannel.Result? = null

    val billingClient: BillingClient = BillingClient.newBuilder(context)
        .setListener(PluginHandler(12))
        .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
        .enableAutoServiceReconnection()
        .build()

    internal fun showInAppMessage(activity: Activity) {
        val inAppMessageParams = InAppMessageParams.newBuilder()
            .addInAppMessageCategoryToShow(InAppMessageParams.InAppMessageCategoryId.TRANSACTIONAL)
            .build()
        val result = billingClient.showInAppMessages(
            activity,
            inAppMessageParams,
            io.flutter.plugins.googlesignin.d_2(this, 10)
        )
        // Only the synchronous result is checked here. A failure sends {responseCode: ERROR} with
        // no purchaseToken.
        if (result.responseCode != BillingClient.BillingResponseCode.OK) {
            LogInstrumentation.w(TAG, "showInAppMessages failed: " + result.debugMessage)
            replyResult(ERROR, null)
        }
    }

    internal fun replyResult(responseCode: String, purchaseToken: String?) {
        val map = mutableMapOf<String, String>("responseCode" to responseCode)
        if (purchaseToken != null) {
            map["purchaseToken"] = purchaseToken
        }
        pendingResult?.success(map)
        pendingResult = null
    }

    companion object {
        private const val TAG = "BillingInAppMessaging"
        private const val ERROR = "ERROR"
    }
}
