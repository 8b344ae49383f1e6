/*
 * Starts the purchase connector for Google Play and stores the client on MainActivity, logging
 * whether it started.
 */
package co.fentenor.geniechat

import android.content.Context
import com.appsflyer.api.PurchaseClient
import com.appsflyer.api.Store
import com.newrelic.agent.android.instrumentation.LogInstrumentation

/** Builds the AppsFlyer purchase connector for Google Play, starts it and keeps it in MainActivity. */
internal class PurchaseObserverAction(
    private val context: Context,
    private val activity: MainActivity
) {
    fun invoke() {
        try {
            // The client is stored only after observing starts; any exception is logged and
            // nothing is stored.
            val client = PurchaseClient.Builder(context, Store.GOOGLE).build()
            client.startObservingTransactions()
            MainActivity.purchaseClient = client
            LogInstrumentation.d(activity.purchaseDebugTag, "Purchase connector started")
        } catch (e: Exception) {
            LogInstrumentation.e(activity.purchaseDebugTag, "Purchase connector failed to start: ${e.message}")
        }
    }
}
