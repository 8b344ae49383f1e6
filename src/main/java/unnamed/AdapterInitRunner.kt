/*
 * Delegates one adapter's initialization to MediationInitializer2 and suspends until that call
 * returns.
 */
package unnamed

import android.content.Context
import io.meltavan.sdk.models.AdapterConfig

/** Runs adapter initialization. */
internal suspend fun AdapterInitRunner(context: Context, adapter: AdapterConfig) {
    MediationInitializer2.initializeAdapter(context, adapter)
}
