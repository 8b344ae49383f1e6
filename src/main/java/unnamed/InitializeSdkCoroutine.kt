package unnamed

import android.content.Context
import io.meltavan.sdk.listeners.MeltaVanInitListener
import io.meltavan.sdk.models.MeltaVanError
import io.meltavan.sdk.models.MeltaVanInitRequest
import java.io.IOException
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Initializes the SDK in a coroutine: calls the init API and applies its response.
 *
 * @param context The Android context
 * @param sessionId The session ID sent with the init request
 * @param initApi The network API client for the init operation
 * @param startTime The time initialization started, in milliseconds
 * @param config The init request holding the application key
 * @param listener Notified of the result
 */
suspend fun initializeSdkCoroutine(context: Context?, sessionId: String, initApi: MeltaVanApiClient, startTime: Long, config: MeltaVanInitRequest, listener: MeltaVanInitListener?) {
    // A null context fails at context!! and a null SdkConfig.current fails at its !!. The
    // NullPointerException lands in the generic Exception catch below and is reported as error
    // 2007.
    try {
        // 1. Capture static device data before the init call.
        DeviceTokenManager.init(
            context = context!!,
            reason = "initialization"
        )
        
        // Report init API call event
        EventReporter.report(AdEvent.InitApiEvent)

        // 2. Build the init request.
        val request = AdRequestFactory.createLoadRequest(
            context = context,
            config = SdkConfig.current!!,
            appId = DeviceIdProvider.appId,
            sessionId = sessionId,
            deviceTokenJson = DeviceTokenManager.getDeviceTokenJson(),
        )

        SdkLogger.logPlain("", "Calling init API...")

        // Include plugin tracking info if available
        if (DeviceIdProvider.pluginType != null && DeviceIdProvider.pluginVersion != null) {
            SdkLogger.logPlain("", "Init request includes plugin tracking: ${DeviceIdProvider.pluginType} v${DeviceIdProvider.pluginVersion}")
        } else {
            SdkLogger.logPlain("", "Init request: No plugin tracking (direct SDK usage)")
        }
        
        // Only Success moves the SDK to INITIALIZED. Error and any other result go through
        // handleSdkInitError and leave the state unchanged here.
        val initResult = initApi.requestInit(request)
        
        when (initResult) {
            is AdResult.Success -> {
                val response = initResult.response as InitResponse
                
                // Apply mediation configuration from initialization response
                MediationInitializer.initialize(
                    mediationConfig = response.mediationConfig,
                    context = context
                )

                // Store remote config from the init response.
                RemoteConfig.storeConfig(response.config)

                // Prefetch ad content in the background.
                DeviceIdProvider.sdkScope.launch(Dispatchers.Main) { AdContentCache.prefetch() }
                
                // Apply generic params from the init response
                SessionGenericParams.updateGenericParams(response.genericParams)
                
                // Configure the player from the init response
                PlayerConfig2.configure(response.playerConfig, context)
                
                SdkLogger.logPlain("", "Init successful - Session ID: $sessionId")
                SdkLogger.logPlain("", "Init status: ${response.status}")
                SdkLogger.logPlain("", "Init message: ${response.message}")
                
                // Only set INITIALIZED state on SUCCESS
                val initDuration = System.currentTimeMillis() - startTime
                // The duration runs from the caller's startTime, so setup before this function is
                // counted too. For example, a start at 1000 ms and a finish at 1350 ms reports
                // 350.
                EventReporter.report(AdEvent.InitCallbackSuccessEvent(initDuration))
                // The state is written only after every response step above has run, under a lock
                // on DeviceIdProvider, so readers locking the same object see the update.
                synchronized(DeviceIdProvider) {
                        DeviceIdProvider.state = DeviceIdProvider.State.INITIALIZED
                }
                SdkLogger.logPlain("", "Velocity Ads SDK initialized with application key: ${config.appKey}")
                
                // onInitSuccess is delivered on the main dispatcher. A null listener is skipped.
                withContext(Dispatchers.Main) {
                    listener?.onInitSuccess()
                }
                return
            }
            
            is AdResult.Error -> {
                val error = initResult.error
                DeviceIdProvider.handleSdkInitError(
                        error = error,
                        message = "Init failed: ${initResult.error}",
                        startTime = startTime,
                        listener = listener,
                        exception = null
                )
                return
            }

            else -> {
                // Any result that is neither Success nor Error gets code 2007, the same code used
                // for unexpected exceptions.
                val error = MeltaVanError(2007, "Unknown initialization error")
                DeviceIdProvider.handleSdkInitError(
                        error = error,
                        message = "Init failed: $error",
                        startTime = startTime,
                        listener = listener,
                        exception = null
                )
                return
            }
        }
        
    } catch (e: IOException) {
        // IOException is an Exception, so it must be caught before the generic branch to keep its
        // separate code 1001.
        val error = MeltaVanError(1001, "Network error during initialization: ${e.message}")
        DeviceIdProvider.handleSdkInitError(
                error = error,
                message = "Init network error: $error",
                startTime = startTime,
                listener = listener,
                exception = e
        )
    } catch (e: CancellationException) {
        // CancellationException is an Exception, so it is caught here first and
        // rethrown instead of being reported as an init error.
        SdkLogger.logWithError(
            message = "SDK initialization coroutine was cancelled — the SDK scope was reset before " +
            "initialization completed.",
            level = 2,
            throwable = e
        )
        throw e
    } catch (e: Exception) {
        val error = MeltaVanError(2007, "Initialization error: ${e.message}")
        DeviceIdProvider.handleSdkInitError(
                error = error,
                message = "Exception during init: $error",
                startTime = startTime,
                listener = listener,
                exception = e
        )
    }
}
