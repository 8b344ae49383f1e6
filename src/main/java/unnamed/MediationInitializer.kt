package unnamed

import android.content.Context
import io.meltavan.sdk.models.MediationConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

/**
 * Stores the mediation configuration and initializes the configured adapter SDKs in parallel.
 */
class MediationInitializer(
    private val config: MediationConfig?,
    private val context: Context
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Store configuration
        MediationInitializer2.config = config

        // Clear previous state
        MediationInitializer2.adapterConfigs.clear()
        // State is cleared before the null and enabled checks, so a missing or disabled config
        // leaves no adapters from an earlier run.
        MediationInitializer2.initializedAdapters.clear()
        MediationInitializer2.adapterInstances.clear()

        if (config == null) {
            SdkLogger.logPlain("", "Mediation disabled - no config provided")
            return
        }

        if (!config.enabled) {
            SdkLogger.logPlain("", "Mediation disabled in config")
            return
        }

        // Save token collection timeout
        MediationInitializer2.timeoutMs = config.tokenTimeoutMs
        SdkLogger.logPlain("", "Token collection timeout: ${MediationInitializer2.timeoutMs}ms")

        // Register adapters whose network is not in the network table
        config.adapters.filter { adapter -> !AdapterRegistry.vlcBidders.containsKey(adapter.key) }.forEach { adapter ->
            MediationInitializer2.adapterConfigs[adapter.key] = adapter
        }

        // This count leaves out adapters whose key is already in AdapterRegistry.vlcBidders.
        SdkLogger.logPlain("", "Mediation configured with ${MediationInitializer2.adapterConfigs.size} adapters")
        SdkLogger.logPlain("", "Adapter details: ${MediationInitializer2.adapterConfigs.values.map { "${it.key}(priority=${it.priority})" }}")

        // Initialize all adapter SDKs concurrently
        SdkLogger.logPlain("", "Starting parallel SDK initialization for ${MediationInitializer2.adapterConfigs.size} adapters")
        // Measures the whole parallel batch, so the elapsed time tracks the slowest adapter rather
        // than the sum.
        val startTime = System.currentTimeMillis()

        // Launch all adapter initializations in parallel
        val initJobs = MediationInitializer2.adapterConfigs.values.map { adapter ->
            scope.async(Dispatchers.IO) { AdapterInitRunner(context, adapter) }
        }

        // Wait for all initializations to complete
        if (initJobs.isNotEmpty()) {
            // awaitAll throws on the first failed initialization, so the completion log below is
            // then skipped.
            initJobs.awaitAll()
        }

        val elapsed = System.currentTimeMillis() - startTime
        SdkLogger.logPlain("", "SDK initialization complete in ${elapsed}ms. Initialized: ${MediationInitializer2.initializedAdapters.keys.joinToString(", ")}")
    }

    companion object {
        suspend fun initialize(mediationConfig: MediationConfig?, context: Context) =
            coroutineScope { MediationInitializer(mediationConfig, context)(this) }
    }
}
