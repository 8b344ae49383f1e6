/*
 * Public singleton implementing MeltaVanSdk that passes each method call unchanged to the shared
 * DeviceIdProvider object, while sdkVersion is read from the SdkVersion constant.
 */
package io.meltavan.sdk

import android.content.Context
import io.meltavan.sdk.listeners.MeltaVanInitListener
import io.meltavan.sdk.models.MeltaVanInitRequest
import unnamed.DeviceIdProvider

public object MeltaVan : MeltaVanSdk {
    private val delegate: DeviceIdProvider = DeviceIdProvider

    override val sdkVersion: String
        get() = SdkVersion.VERSION

    override fun initSDK(context: Context, initRequest: MeltaVanInitRequest, listener: MeltaVanInitListener) {
        delegate.initSDK(context, initRequest, listener)
    }

    /**
     * Asks the delegate's initState() on every call, so the answer follows the current state
     * rather than a cached flag.
     */
    override fun isInitialized(): Boolean = delegate.initState().isInitialized()

    override fun setConsent(flag: Boolean) {
        delegate.setConsent(flag)
    }

    override fun setDoNotSell(flag: Boolean) {
        delegate.setDoNotSell(flag)
    }

    /**
     * A null userId is passed through as is.
     */
    override fun setUserId(userId: String?) {
        delegate.setUserId(userId)
    }
}
