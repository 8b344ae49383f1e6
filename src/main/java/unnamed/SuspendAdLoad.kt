package unnamed

import android.content.Context
import io.meltavan.sdk.mediation.MediationAdapter
import kotlinx.coroutines.CoroutineScope

// Coroutine block that collects a token for the given adapter.
internal fun TokenCollector.collectTokenBlock(
    adUnitId: String,
    adapter: MediationAdapter<*>,
    application: Context,
    customParams: Map<String, Any>,
): suspend CoroutineScope.() -> Any? = {
    collectToken(adUnitId, adapter, application, customParams.toMap<Any?, Any?>())
}
