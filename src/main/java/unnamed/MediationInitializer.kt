package unnamed

import android.content.Context
import io.meltavan.sdk.models.MediationConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

/**
 * Stores the mediation configuration and initializes the configured adapter SDKs in parallel.
 */
class MediationInitializer(
    private val config: MediationConfig?,
    private val context: Context
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Store configuration
        MediationManager.config = config

        // Clear previous state
        MediationManager.adapterConfigs.clear()
        // State is cleared before the null and enabled checks, so a missing or disabled config
        // leaves no adapters from an earlier run.
        MediationManager.initializedAdapters.clear()
        MediationManager.adapterInstances.clear()

        if (config == null) {
            SdkLogger.logPlain("", "Mediation disabled - no config provided")
            return
        }

        if (!config.enabled) {
            SdkLogger.logPlain("", "Mediation disabled in config")
            return
        }

        // Save token collection timeout
        MediationManager.timeoutMs = config.tokenTimeoutMs
        SdkLogger.logPlain("", "Token collection timeout: ${MediationManager.timeoutMs}ms")

        // Register adapters whose network is not in the network table
        config.adapters.filter { adapter -> !NetworkTable.networks.containsKey(adapter.key) }.forEach { adapter ->
            MediationManager.adapterConfigs[adapter.key] = adapter
        }

        // This count leaves out adapters whose key is already in NetworkTable.networks.
        SdkLogger.logPlain("", "Mediation configured with ${MediationManager.adapterConfigs.size} adapters")
        SdkLogger.logPlain("", "Adapter details: ${MediationManager.adapterConfigs.values.map { "${it.key}(priority=${it.priority})" }}")

        // Initialize all adapter SDKs concurrently
        SdkLogger.logPlain("", "Starting parallel SDK initialization for ${MediationManager.adapterConfigs.size} adapters")
        // Measures the whole parallel batch, so the elapsed time tracks the slowest adapter rather
        // than the sum.
        val startTime = System.currentTimeMillis()

        // Launch all adapter initializations in parallel
        val initJobs = MediationManager.adapterConfigs.values.map { adapter ->
            scope.async(Dispatchers.IO, block = AdapterInitRunner(context, adapter))
        }

        // Wait for all initializations to complete
        if (initJobs.isNotEmpty()) {
            // awaitAll throws on the first failed initialization, so the completion log below is
            // then skipped.
            initJobs.awaitAll()
        }

        val elapsed = System.currentTimeMillis() - startTime
        SdkLogger.logPlain("", "SDK initialization complete in ${elapsed}ms. Initialized: ${MediationManager.initializedAdapters.keys.joinToString(", ")}")
    }
}
