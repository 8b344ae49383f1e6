package unnamed

import android.content.Context
import io.meltavan.sdk.listeners.MeltaVanInitListener
import io.meltavan.sdk.models.MeltaVanError
import io.meltavan.sdk.models.MeltaVanInitRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient

/**
 * The SDK core: init state, the API client, the publisher user id, privacy flags and plugin info.
 * Other files name it MeltaVanCore, SdkCore or ContextHolder.
 */
object DeviceIdProvider {
    enum class State {
        NOT_INITIALIZED, IN_PROGRESS, INITIALIZED;

        fun isInitialized(): Boolean = this == INITIALIZED
    }

    @Volatile var state: State = State.NOT_INITIALIZED

    @Volatile var appContext: Context? = null

    /** The publisher user id, sent as publisherUserId. */
    @Volatile var appId: String? = null

    @Volatile var pluginType: String? = null
        set(value) {
            field = value
            SdkConfig.current = SdkConfig.current?.copy(pluginType = value)
        }

    @Volatile var pluginVersion: String? = null
        set(value) {
            field = value
            SdkConfig.current = SdkConfig.current?.copy(pluginVersion = value)
        }

    @Volatile var mediationName: String? = null
    @Volatile var mediationAdapterVersion: String? = null
    @Volatile var mediationSdkVersion: String? = null

    val sdkScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * The cached id NativeAdHost checks before letting a dropped player release itself. Nothing in
     * the tree caches one, so a dropped native player is kept.
     */
    @Volatile var cachedId: String? = null

    /** Drops the cached id, logging why (NativeAdHost: a displayed ad dropped without teardown). */
    fun release(reason: String) {
        cachedId = null
        SdkLogger.logPlain("", "Cached id released: $reason")
    }

    private val httpClient by lazy { OkHttpClient() }

    /** The ad server client; the setting `meltavan.api.url` replaces the client's own URL. */
    val apiClient: MeltaVanApiClient
        get() = System.getProperty("meltavan.api.url")?.let { MeltaVanApiClient(it, httpClient) }
            ?: MeltaVanApiClient(httpClient = httpClient)

    init {
        // SDK errors and warnings become events; remote config's debugMode switches the logcat logger.
        SdkLogger.listeners.add(EventLogger())
        RemoteConfig.listeners.add(ServiceHolder())
    }

    fun initState(): State = state

    fun setUserId(userId: String?) {
        appId = userId
    }

    fun setConsent(flag: Boolean) {
        FlagCache.cachedOverride = flag
    }

    fun setDoNotSell(flag: Boolean) {
        FlagCache.cachedFlag = flag
    }

    fun initSDK(context: Context, initRequest: MeltaVanInitRequest, listener: MeltaVanInitListener) {
        val startTime = System.currentTimeMillis()
        val app = context.applicationContext
        appContext = app
        if (PrefsStore.prefs == null) {
            PrefsStore.prefs = app.getSharedPreferences("velocity_ads_sdk", Context.MODE_PRIVATE)
        }
        // The setting `meltavan.events.url` replaces the sender's own URL.
        EventReporter.reporter = System.getProperty("meltavan.events.url")?.let { EventSender(it) } ?: EventSender()
        SdkConfig.current = SdkConfig(
            initRequest.appKey, pluginType, pluginVersion,
            mediationName, mediationAdapterVersion, mediationSdkVersion,
        )
        synchronized(this) {
            if (state != State.INITIALIZED) state = State.IN_PROGRESS
        }
        sdkScope.launch {
            initializeSdkCoroutine(app, SessionIdProvider.sessionId, apiClient, startTime, initRequest, listener)
        }
    }

    fun handleSdkInitError(
        error: MeltaVanError,
        message: String,
        startTime: Long,
        listener: MeltaVanInitListener?,
        exception: Throwable?,
    ) {
        synchronized(this) {
            if (state == State.IN_PROGRESS) state = State.NOT_INITIALIZED
        }
        SdkLogger.logWithError(message = message, level = error.code, throwable = exception)
        EventReporter.report(
            AdEvent.InitCallbackFailedEvent(System.currentTimeMillis() - startTime, error.code, error.message)
        )
        if (listener != null) MainThread.handler.post(InitFailureNotifier2(listener, error, 0))
    }
}
