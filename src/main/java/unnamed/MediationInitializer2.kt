package unnamed

import android.content.Context
import io.meltavan.sdk.mediation.MediationAdapter
import io.meltavan.sdk.models.AdapterConfig
import io.meltavan.sdk.models.MediationConfig
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeout

/**
 * Centralized mediation SDK initialization and token collection
 *
 * Overview:
 * - Handles adapter discovery and initialization
 * - Manages bidding token collection
 * - Provides adapter instance cache for placement-level delegation
 *
 * Usage:
 * ```
 * // Initialize during SDK init
 * MediationInitializer2.initialize(mediationConfig, context)
 *
 * // Collect tokens at session level
 * val tokens = MediationInitializer2.collectTokens(context)
 * ```
 */
object MediationInitializer2 {

	// Configuration
	internal var config: MediationConfig? = null
	/**
	 * This one value bounds the whole sequential pass in initializeAdapters and is also passed to
	 * TokenCollector. initialize overwrites it with config.timeoutMs.
	 */
	internal var timeoutMs: Long = 200 // Default timeout per adapter init

	// Token cache (adapterKey -> token)
	private val tokenCache = ConcurrentHashMap<String, String>()

	// Adapter registry (adapterKey -> initialized flag)
	internal val initializedAdapters = ConcurrentHashMap<String, Boolean>()

	// Cached adapter instances for load-time access
	// Key: adapter key
	// Value: Initialized adapter instance
	internal val adapterInstances = ConcurrentHashMap<String, MediationAdapter<*>>()

	// Adapter configs by key, for adapters outside the built-in network table
	internal val adapterConfigs = ConcurrentHashMap<String, AdapterConfig>()

	// Class resolution - shared utility for adapter class loading
	private val classResolver = ClassResolver()

	// Built-in adapter registry
	// Maps adapter class names to direct constructor lambdas
	// Adapters not listed here are loaded via reflection
	private val builtInAdapters: Map<String, () -> MediationAdapter<*>> = emptyMap()

	/**
	 * Initialize mediation SDK
	 *
	 * Flow:
	 * 1. Log mediation status (enabled/disabled)
	 * 2. If enabled: initialize each enabled adapter
	 * 3. Cache initialized adapters for load-time delegation
	 *
	 * Adapter classes are created by reflection, so their names must be kept
	 * by the consumer app's shrinker rules
	 *
	 * @param config Mediation configuration
	 * @param context Application context for SDK initialization
	 */
	suspend fun initialize(config: MediationConfig, context: Context) {
		// Config and timeout are stored before the enabled check, so a disabled config is still
		// recorded and later makes collectTokens return an empty map.
		coroutineScope {
			this@MediationInitializer2.config = config
			timeoutMs = config.tokenTimeoutMs

			SdkLogger.logPlain(
				"",
				"Mediation: ${if (config.enabled) "enabled" else "disabled"}"
			)

			if (!config.enabled) {
				SdkLogger.logPlain("", "No mediation adapters to initialize")
				return@coroutineScope
			}

			// Adapters flagged as disabled are never created or initialized.
			val enabledAdapters = config.adapters.filter { it.enabled }

			SdkLogger.logPlain("", "Found ${enabledAdapters.size} enabled adapter(s)")

			// Initialize all adapters with timeout protection
			initializeAdapters(context, enabledAdapters)
		}
	}

	/**
	 * Collect bidding tokens from all initialized adapters
	 *
	 * Flow:
	 * 1. Check if mediation enabled
	 * 2. Collect tokens from all initialized adapters
	 * 3. Return token map: adapterKey -> token
	 *
	 * @param context Application context for token collection
	 * @return Map of adapter keys to bidding tokens
	 */
	suspend fun collectTokens(context: Context): Map<String, String> {
		val extras: Map<String, String> = emptyMap()
		val config = this.config
		if (config == null || !config.enabled) {
			SdkLogger.logPlain("", "Token collection skipped - mediation not enabled")
			return emptyMap()
		}

		// Snapshot adapter instances and initialized statuses
		val instances = adapterInstances.toMap()
		// Copies are taken so that adapters finishing initialization during collection cannot
		// change the set being iterated.
		val statuses = initializedAdapters.toMap()

		// Collect tokens
		val collector = TokenCollector(instances, statuses, timeoutMs)
		return coroutineScope { instances.mapNotNull { (name, adapter) -> collector.collectToken(name, adapter, context, extras.toMap<Any?, Any?>()) }.toMap() }
	}

	/**
	 * Initialize all adapters with timeout protection
	 *
	 * Each adapter initializes independently:
	 * - Resolve adapter class
	 * - Create adapter instance
	 * - Call adapter.initialize()
	 * - Cache successfully initialized adapters
	 *
	 * Failures are logged but don't block other adapters
	 *
	 * @param context Application context for adapter initialization
	 * @param adapters List of adapter configs to initialize
	 */
	private suspend fun initializeAdapters(context: Context, adapters: List<AdapterConfig>) {
		// A single timeout covers all adapters in turn. With 200 ms, if the first adapter takes
		// 150 ms, the remaining ones share the last 50 ms.
		withTimeout(timeoutMs) {
			// Initialize adapters sequentially
			adapters.forEach { adapterConfig ->
				initializeAdapter(context, adapterConfig)
			}

			// The count covers every adapter recorded so far, including any from earlier
			// initialize calls, because the map is never cleared.
			val successCount = initializedAdapters.count { it.value }
			SdkLogger.logPlain(
				"",
				"Initialized $successCount/${adapters.size} adapter(s)"
			)
		}
	}

	/**
	 * Initialize single adapter
	 *
	 * Flow:
	 * 1. Resolve adapter class and create adapter instance
	 * 2. Call adapter.initialize(context, config) and wait for its result
	 * 3. On success: mark initialized, cache instance
	 * 4. On failure: log it, continue to next adapter
	 *
	 * Exceptions are caught and logged - never crash SDK init
	 *
	 * @param context Application context
	 * @param config Adapter configuration
	 */
	internal suspend fun initializeAdapter(context: Context, config: AdapterConfig) {
		// Any exception from one adapter is caught here, so the forEach loop moves on to the next
		// adapter.
		try {
			SdkLogger.logPlain("", "Initializing ${config.key}...")

			// Resolve and create adapter
			val adapter = when (val result = createAdapter(context, config.className)) {
				is AdapterResult.Success -> result.adapter
				// This returns without logging again, because createAdapter has already logged the
				// cause.
				AdapterResult.Skipped -> {
					// Adapter could not be created - graceful skip
					return
				}
				AdapterResult.Failed -> {
					SdkLogger.logError(message = "Failed to create adapter '${config.key}' (class: ${config.className})", code = 12)
					return
				}
			}

			// Initialize adapter and wait for its callback
			val initialized = suspendCancellableCoroutine<Boolean> { cont ->
				@Suppress("UNCHECKED_CAST")
				adapter.initialize(context, config.initParams as Map<String, Any>, AdapterInitResultCallback(cont, config))
			}

			// Only successful adapters are written to both maps under the same key, so token
			// collection sees only these.
			if (initialized) {
				initializedAdapters[config.key] = true
				adapterInstances[config.key] = adapter
				SdkLogger.logPlain("", "${config.key} initialized and cached")
			} else {
				SdkLogger.logPlain("", "${config.key} initialization failed")
			}
		} catch (e: Exception) {
			SdkLogger.logError(message = "Error initializing ${config.key}", code = 14, throwable = e)
		}
	}

	/**
	 * Create adapter instance from full class name
	 *
	 * Checks that the class is reachable through the context's class loader,
	 * then instantiates it via Class.forName() + newInstance()
	 *
	 * @param context Application context
	 * @param className Full class name
	 * @return AdapterResult indicating success or skip (adapter not available or not instantiable)
	 */
	private fun createAdapter(context: Context, className: String): AdapterResult {
		// FIRST: Try built-in adapter map
		builtInAdapters[className]?.let { factory ->
			return try {
				// Built-in factories are tried before reflection. The map is empty, so every class
				// currently takes the class-loader path.
				AdapterResult.Success(factory())
			} catch (e: Exception) {
				SdkLogger.logError(message = "Failed to instantiate built-in adapter: $className", code = 16, throwable = e)
				AdapterResult.Skipped  // Treat built-in failures as soft skips, not hard errors
			}
		}

		// SECOND: Resolve the class through the context's class loader
		val fullClassName = try {
			// The loaded class is discarded; this only checks availability, so a missing adapter
			// SDK becomes Skipped instead of an exception.
			context.classLoader.loadClass(className)
			className
		} catch (e: ClassNotFoundException) {
			null
		}
		if (fullClassName == null) {
			// Class not found - adapter SDK not included in consumer project
			SdkLogger.logError(message = "Failed to resolve full class name for adapter: ${className}", code = 15)
			return AdapterResult.Skipped
		}

		return try {
			val clazz = Class.forName(fullClassName)
			// This needs a no-argument constructor. A missing or inaccessible constructor, or a
			// class that is not a MediationAdapter, lands in the catch below.
			val constructor = clazz.getDeclaredConstructor()
			val adapter = constructor.newInstance() as MediationAdapter<*>
			AdapterResult.Success(adapter)
		} catch (e: Exception) {
			// Reflection failed for a class that WAS found
			SdkLogger.logError(message = "Failed to instantiate adapter: $fullClassName", code = 16, throwable = e)
			AdapterResult.Skipped
		}
	}

	/**
	 * Result of adapter creation
	 */
	private sealed class AdapterResult {
		data class Success(val adapter: MediationAdapter<*>) : AdapterResult()
		object Skipped : AdapterResult()  // Adapter not available or not instantiable
		object Failed : AdapterResult()   // Real error
	}
}
