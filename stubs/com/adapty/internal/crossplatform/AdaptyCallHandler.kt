// Stand-in for Adapty's cross-platform call handler (paywalls/purchases, outside service): answers unpaid.
package com.adapty.internal.crossplatform

import android.app.Activity

class AdaptyCallHandler {
    companion object {
        @JvmStatic fun i(args: WebPaywallArgs, activity: Activity, callback: ResultCallback, handler: AdaptyCallHandler) = callback.success(null)
        @JvmStatic fun H(activity: Activity, args: MakePurchaseArgs, callback: ResultCallback, handler: AdaptyCallHandler) = callback.success(null)
    }
}
