/*
 * Runs one deferred action per instance: run switches on kind and casts the four captured values
 * by position, so a wrong order or type fails with a ClassCastException only when run executes.
 * Kinds 0 to 28 each have a branch, and every other value, negative ones included, falls to the
 * final billing branch. Many branches only forward the values to a named method; the rest deliver
 * a loaded native ad, schedule a transport event, run a view-event prediction, complete a worker
 * future, release a preview surface, build a deferred-link result, prewarm recording, initialize a
 * renderer, reschedule work or query billing products.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.net.http.SslError
import android.os.Handler
import android.os.Message
import android.view.Surface
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import androidx.work.impl.WorkDatabase
import com.adapty.internal.crossplatform.AdaptyCallHandler
import com.adapty.internal.crossplatform.MakePurchaseArgs
import com.adapty.internal.crossplatform.ResultCallback
import com.adapty.internal.crossplatform.WebPaywallArgs
import com.adapty.internal.crossplatform.ui.AdaptyUiActivity
import com.adapty.internal.crossplatform.ui.AdaptyUiDialog
import com.adapty.internal.crossplatform.ui.AdaptyUiDialogConfig
import com.adapty.internal.crossplatform.ui.CrossplatformUiHelper
import com.appsflyer.internal.AFd1zSDK
import com.appsflyer.internal.AFj1rSDK
import com.valsaza.webrtc.utils.AnyThreadResult
import com.valsaza.webrtc.utils.AnyThreadSink
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.crashlytics.internal.metadata.UserMetadata
import com.newrelic.agent.android.instrumentation.LogInstrumentation
import dev.fluttercommunity.workmanager.BackgroundWorker
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugins.firebase.analytics.FlutterFirebaseAnalyticsPlugin
import io.flutter.plugins.firebase.crashlytics.FlutterFirebaseCrashlyticsPlugin
import io.flutter.plugins.firebase.crashlytics.generated.RecordErrorRequest
import io.flutter.plugins.webviewflutter.WebViewClientProxyApi
import io.meltavan.sdk.listeners.VelocityNativeAdListener
import io.meltavan.sdk.models.VelocityNativeAd
import java.lang.reflect.Proxy
import java.util.Locale
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.jvm.functions.Function1
import org.json.JSONObject
import org.webrtc.audio.AudioProcessingOptions
import org.webrtc.audio.JavaAudioDeviceModule
import camera.CaptureCallback
import camera.CaptureUseCase
import camera.ColorRange
import camera.Logger2
import camera.SurfaceRequest
import preview.TextureViewImpl
import app.speech.MainThreadResult
import app.audio.MetaDeferredLinkHandler
import app.tasks2.DualSurfaceProcessor
import workscheduling.SchedulerHook
import workscheduling.WorkSchedulerHelper
import workstate.ConnectionState
import callback.ScheduleCallback
import scheduling.EventScheduler
import transport.Destination
import transport.PendingEvent
import backends.BackendRegistry
import delivery.DefaultBackend
import persistence.EventStore
import crashguard.CrashGuard
import utility.AppInfo
import eventprediction.FeatureExtractor
import eventprediction.PredictionStore
import eventprediction.ViewEventPredictor
import models.ModelRunner
import channels.ChannelBridge
import links.DeferredLink
import livekit.LiveKitPlugin
import processing.SurfaceProcessor
import billing.ProductBillingClient
import billing.ReflectionUtils
import billing.SkuBillingClient

// Runs one of several deferred tasks, selected by [kind], with up to four captured values.
class TaskRunner(
    @JvmField val first: Any?,
    @JvmField val second: Any?,
    @JvmField val third: Any?,
    @JvmField val fourth: Any?,
    @JvmField val kind: Int,
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                val ad = first as VelocityNativeAd
                val listener = second as VelocityNativeAdListener
                val nativeAd = third as NativeAdExtended
                val adsConfig = fourth as AdsConfig
                // A destroyed ad still gets endLoad so its load is closed, but nothing is assigned
                // to it and the listener is never called.
                if (ad.isDestroyed) {
                    SdkLogger.logWithError(
                        message = "dispatchAdLoaded: ad destroyed during in-flight load \u2014 discarding result",
                        level = 59,
                    )
                    ad.endLoad()
                } else {
                    // resetForNewLoad runs before the new listener, native ad and config are
                    // assigned, so state from an earlier load cannot mix with them; endLoad then
                    // runs before onAdLoaded, so the load is ended before publisher code runs.
                    ad.resetForNewLoad()
                    ad.listener = listener
                    ad.nativeAdExtended = nativeAd
                    ad.adsConfig = adsConfig
                    ad.endLoad()
                    try {
                        listener.onAdLoaded(ad)
                    } catch (e: Throwable) {
                        SdkLogger.log(
                            message = "Publisher callback 'onAdLoaded' threw an exception",
                            eventId = 56,
                            error = e,
                        )
                    }
                }
            }
            1 -> {
                val dispatcher = first as EventScheduler
                val request = second as Destination
                val cb = third as ScheduleCallback
                val priority = fourth as PendingEvent
                val logger = EventScheduler.LOGGER
                // cb receives an IllegalArgumentException when the destination's backend name is
                // not registered, null after runLocked has returned, or the caught exception if
                // the lookup, prepare or runLocked throws.
                try {
                    val backend = dispatcher.backends
                    val name = request.backendName()
                    val transportBackend = (backend as BackendRegistry).get(name)
                    if (transportBackend == null) {
                        val errorMsg = "Transport backend '${request.backendName()}' is not registered"
                        logger.warning(errorMsg)
                        cb.onScheduled(IllegalArgumentException(errorMsg))
                    } else {
                        // The backend prepares the pending event first; its result is passed,
                        // together with the dispatcher and the destination, into the object handed
                        // to the event store's runLocked.
                        val eventsBytes = (transportBackend as DefaultBackend).prepare(priority)
                        val scheduler = dispatcher.guard
                        (scheduler as EventStore).runLocked(
                            androidx.camera.core.impl.l1_2(dispatcher, request, eventsBytes, 1),
                        )
                        cb.onScheduled(null as Exception?)
                    }
                } catch (e: Exception) {
                    logger.warning("Error scheduling event ${e.message}")
                    cb.onScheduled(e)
                }
            }
            // Kinds 2 to 4 only cast the four values and pass them, in this order, to the named
            // method; the casts fix the order in which callers must capture them.
            2 -> AdaptyCallHandler.i(
                first as WebPaywallArgs,
                second as Activity,
                third as ResultCallback,
                fourth as AdaptyCallHandler,
            )
            3 -> AdaptyCallHandler.H(
                first as Activity,
                second as MakePurchaseArgs,
                third as ResultCallback,
                fourth as AdaptyCallHandler,
            )
            4 -> CrossplatformUiHelper.g(
                first as CrossplatformUiHelper,
                second as AdaptyUiDialog.Listener,
                third as AdaptyUiDialogConfig,
                fourth as AdaptyUiActivity,
            )
            // The static method f is looked up by its four parameter types and invoked with a null
            // receiver; reflection wraps any exception it throws in an InvocationTargetException.
            5 -> AFj1rSDK::class.java.getDeclaredMethod("f", AFj1rSDK::class.java, Context::class.java, Runnable::class.java, AFd1zSDK::class.java)
                .invoke(null, first as AFj1rSDK, second as Context, third as Runnable, fourth as AFd1zSDK<*>)
            // In kinds 6 and 7, fourth is passed uncast, so any value, null included, is accepted
            // in the last position.
            6 -> AnyThreadResult.b(
                first as AnyThreadResult,
                second as String,
                third as String?,
                fourth,
            )
            7 -> AnyThreadSink.a(
                first as AnyThreadSink,
                second as String,
                third as String?,
                fourth,
            )
            // Only first and second are used; third and fourth are ignored.
            8 -> (first as UserMetadata).setNewSession(second as String)
            9 -> {
                val viewData = first as JSONObject
                val buttonText = second as String
                val handler = third as ViewEventPredictor
                val pathID = fourth as String
                // When CrashGuard has disabled ViewEventPredictor, the task returns before doing
                // any work.
                if (CrashGuard.isDisabled(ViewEventPredictor::class.java)) return
                // The inner catch silently drops any Exception from feature extraction or
                // prediction; only non-Exception throwables, such as Errors, reach
                // CrashGuard.handle.
                try {
                    try {
                        val language = AppInfo.getLanguage(com.facebook.FacebookSdk.getApplicationContext()).lowercase(Locale.getDefault())
                        val textFeatures = FeatureExtractor.extractFeatures(language, viewData)
                        val denseFeatures = FeatureExtractor.buildTextFeature(buttonText, handler.screenName, language)
                        // Dense features from the button text, screen name and lowercased language
                        // are built regardless, but no prediction runs when the view data yields
                        // no text features.
                        if (textFeatures != null) {
                            val predictions = ModelRunner.predict(
                                ModelRunner.Task.MTML_APP_EVENT_PREDICTION,
                                arrayOf(textFeatures),
                                arrayOf(denseFeatures)
                            )
                            if (predictions != null) {
                                // Only the first prediction is read, matching the single feature
                                // row passed in. Every label is stored under pathID; for example,
                                // the label "other" is stored but not passed to handlePrediction.
                                val label = predictions[0]
                                PredictionStore.put(pathID, label)
                                if (label != "other") {
                                    ViewEventPredictor.handlePrediction(label, buttonText, textFeatures)
                                }
                            }
                        }
                    } catch (ignored: Exception) {
                        // a failed prediction is skipped silently
                    }
                } catch (e: Throwable) {
                    CrashGuard.handle(ViewEventPredictor::class.java, e)
                }
            }
            10 -> {
                val workerToCancel = first as androidx.concurrent.futures.c_2.c_3
                val listenableWorker = second as BackgroundWorker
                val resultFuture = listenableWorker.o
                val completed = third as AtomicBoolean
                val completer = fourth as androidx.concurrent.futures.CallbackToFutureAdapter.Completer<Any?>
                val inner = workerToCancel.b
                // completes only once, after both futures have finished
                if (inner.isDone() && resultFuture.b.isDone() && completed.compareAndSet(false, true)) {
                    // The inner result is fetched only for its failure: a cancelled inner future
                    // is skipped, and an exception from get is passed with the application context
                    // to the handler without stopping the completion below.
                    if (!inner.isCancelled()) {
                        try {
                            workerToCancel.get()
                        } catch (e: Exception) {
                            dev.fluttercommunity.workmanager.c_2.b_2.a(listenableWorker.applicationContext, e)
                        }
                    }
                    // The completer receives the value of the worker's own result future, whatever
                    // the outcome of the inner one.
                    completer.set(resultFuture.b.get())
                }
            }
            11 -> {
                val observer = first as CaptureUseCase
                val configuredCamera = second as CaptureUseCase.OutputOptions
                val executor = third as Executor
                val stateCallback = fourth as CaptureCallback
                observer.capture(configuredCamera, executor, stateCallback)
            }
            12 -> (first as MainThreadResult).delegate.error(
                second as String,
                third as String?,
                fourth,
            )
            // Kinds 13 to 19 also only cast and forward; each method takes the values in exactly
            // the cast order shown.
            13 -> FlutterFirebaseAnalyticsPlugin.p(
                first as FlutterFirebaseAnalyticsPlugin,
                second as String,
                third as String,
                fourth as TaskCompletionSource<*>,
            )
            // The WebViewClientImpl callbacks in kinds 14 to 17 take the client, the WebView and
            // two event values, in that order.
            14 -> WebViewClientProxyApi.WebViewClientImpl.b(
                first as WebViewClientProxyApi.WebViewClientImpl,
                second as WebView,
                third as Message,
                fourth as Message,
            )
            15 -> WebViewClientProxyApi.WebViewClientImpl.n(
                first as WebViewClientProxyApi.WebViewClientImpl,
                second as WebView,
                third as SslErrorHandler,
                fourth as SslError,
            )
            16 -> WebViewClientProxyApi.WebViewClientImpl.i(
                first as WebViewClientProxyApi.WebViewClientImpl,
                second as WebView,
                third as WebResourceRequest,
                fourth as WebResourceError,
            )
            17 -> WebViewClientProxyApi.WebViewClientImpl.k(
                first as WebViewClientProxyApi.WebViewClientImpl,
                second as WebView,
                third as WebResourceRequest,
                fourth as WebResourceResponse,
            )
            // Both Crashlytics branches cast third to Function1 with its type arguments erased, so
            // only the Function1 type is checked here, not its parameter types.
            18 -> FlutterFirebaseCrashlyticsPlugin.h(
                first as String,
                second as String,
                third as Function1<*, *>,
                fourth as FlutterFirebaseCrashlyticsPlugin,
            )
            19 -> FlutterFirebaseCrashlyticsPlugin.l(
                first as RecordErrorRequest,
                second as FlutterFirebaseCrashlyticsPlugin,
                third as Function1<*, *>,
                fourth as Handler,
            )
            20 -> {
                val textureView = first as TextureViewImpl
                val currentSurface = second as Surface
                val surfaceFuture = third as androidx.concurrent.futures.c_2.c_3
                val textureCompleter = fourth as SurfaceRequest
                Logger2.debug("TextureViewImpl", "Safe to release surface.")
                // Any pending release listener is notified and cleared before the surface itself
                // is released.
                val listener = textureView.pendingRelease
                if (listener != null) {
                    listener.d()
                    textureView.pendingRelease = null
                }
                currentSurface.release()
                // These identity checks clear the fields only while they still hold this run's
                // future and request, so a newer surface request that has replaced them is left in
                // place.
                if (textureView.surfaceReleaseFuture === surfaceFuture) {
                    textureView.surfaceReleaseFuture = null
                }
                if (textureView.surfaceRequest === textureCompleter) {
                    textureView.surfaceRequest = null
                }
            }
            21 -> (first as ChannelBridge.MainThreadReply).result.error(
                second as String,
                third as String?,
                fourth,
            )
            22 -> {
                val linkHandler = first as MetaDeferredLinkHandler
                val link = second as DeferredLink?
                val url = third as String?
                val attribution = fourth as LinkedHashMap<*, *>?
                linkHandler.deliver(
                    buildMap<String, Any?> {
                        // For example, link null, url "" and attribution null give {status=empty,
                        // attribution=null}: a null or blank url is left out, while attribution is
                        // always put, even when null.
                        put("status", if (link == null) "empty" else "found")
                        if (!url.isNullOrBlank()) {
                            put("url", url)
                        }
                        put("attribution", attribution)
                    },
                )
            }
            23 -> {
                val voiceDeviceModule = first as JavaAudioDeviceModule
                val audioHints = second as AudioProcessingOptions
                val methodHandler = third as LiveKitPlugin
                val mainHandler = methodHandler.mainHandler
                val methodReply = fourth as MethodChannel.Result
                // Both paths post to mainHandler with methodReply and differ only in the selector,
                // 5 after a successful prewarm and 6 after a failure; a failure is logged as a
                // warning and does not escape run.
                try {
                    voiceDeviceModule.prewarmRecording(audioHints)
                    mainHandler.post(com.valsaza.webrtc.utils.a(methodReply, 5))
                } catch (e: Throwable) {
                    LogInstrumentation.w(
                        "LiveKitPlugin",
                        "Failed to prewarm local recording, continuing without it",
                        e,
                    )
                    mainHandler.post(com.valsaza.webrtc.utils.a(methodReply, 6))
                }
            }
            24 -> {
                val sink = first as SurfaceProcessor
                val state = second as ColorRange
                val tagMap = third as Map<String, String>
                val tagCompleter = fourth as androidx.concurrent.futures.CallbackToFutureAdapter.Completer<Any?>
                // Only a RuntimeException from initialize goes to tagCompleter.setException. Any other
                // throwable leaves run without touching the completer.
                try {
                    sink.renderer.initialize(state, tagMap)
                    // set(null) completes the future with no value once the renderer has been
                    // initialized.
                    tagCompleter.set(null)
                } catch (e: RuntimeException) {
                    tagCompleter.setException(e)
                }
            }
            25 -> {
                val sink = first as DualSurfaceProcessor
                val state = second as ColorRange
                val tagMap = third as Map<String, String>
                val tagCompleter = fourth as androidx.concurrent.futures.CallbackToFutureAdapter.Completer<Any?>
                // Same handling as kind 24: only a RuntimeException reaches tagCompleter.setException.
                try {
                    sink.renderer.initialize(state, tagMap)
                    // This branch differs from kind 24 only in the processor type whose renderer
                    // is initialized.
                    tagCompleter.set(null)
                } catch (e: RuntimeException) {
                    tagCompleter.setException(e)
                }
            }
            // This reply goes straight to the MethodChannel.Result as an error with code, message
            // and uncast details.
            26 -> (first as MethodChannel.Result).error(
                second as String,
                third as String?,
                fourth,
            )
            27 -> {
                val hooks = first as List<SchedulerHook>
                val networkState = second as ConnectionState
                val appConfig = third as androidx.work.Configuration
                val configuredDb = fourth as WorkDatabase
                // Each hook cancels the connection state's workId first, and scheduling then runs
                // once with the full hook list, after all the cancellations.
                for (hook in hooks) {
                    hook.cancel(networkState.workId)
                }
                WorkSchedulerHelper.schedule(appConfig, configuredDb, hooks)
            }
            28 -> {
                val module = first as SkuBillingClient
                val successCb = second as Runnable
                val productKind = third as ReflectionUtils.ProductType
                val ids = fourth as ArrayList<String>
                // The class-level CrashGuard check stops the query before any proxy is built;
                // after it, any throwable goes to CrashGuard.handle for SkuBillingClient rather
                // than escaping run.
                if (CrashGuard.isDisabled(SkuBillingClient::class.java)) return
                try {
                    // A dynamic proxy that implements listenerClass, created with that class's own
                    // class loader, routes every call made on it to a ResponseListener built with
                    // successCb.
                    val listener = Proxy.newProxyInstance(
                        module.listenerClass.classLoader,
                        arrayOf(module.listenerClass),
                        module.ResponseListener(successCb),
                    )
                    val params = module.paramsFactory.build(productKind, ids)
                    val clientClass = module.clientClass
                    val queryMethod = module.queryMethod
                    var client: Any? = null
                    // The client is read under a separate per-instance guard; if that guard is
                    // disabled or the read throws, client stays null and the query is still
                    // invoked with client as null.
                    if (!CrashGuard.isDisabled(module)) {
                        try {
                            client = module.client
                        } catch (e: Throwable) {
                            CrashGuard.handle(module, e)
                        }
                    }
                    ReflectionUtils.invoke(clientClass, queryMethod, client, params, listener)
                } catch (e: Throwable) {
                    CrashGuard.handle(SkuBillingClient::class.java, e)
                }
            }
            else -> {
                // Reached for kind 29 and for any other value not matched above, negative ones
                // included.
                val module = first as ProductBillingClient
                val handlerProxy = module.listenerClass
                val successCb = second as Runnable
                val productKind = third as ReflectionUtils.ProductType
                val ids = fourth as ArrayList<String>
                if (CrashGuard.isDisabled(ProductBillingClient::class.java)) return
                try {
                    // Unlike kind 28, the ResponseListener here receives successCb wrapped in a
                    // one-element array.
                    val listener = Proxy.newProxyInstance(
                        handlerProxy.classLoader,
                        arrayOf(handlerProxy),
                        module.ResponseListener(arrayOf<Any?>(successCb)),
                    )
                    val params = module.buildParams(productKind, ids)
                    // When buildParams returns null, the proxy has been built but no query is made
                    // and nothing is reported.
                    if (params != null) {
                        val clientClass = module.clientClass
                        val queryMethod = module.queryMethod
                        var client: Any? = null
                        // As in kind 28, a disabled per-instance guard or a throwing read leaves
                        // client null, and the query still runs.
                        if (!CrashGuard.isDisabled(module)) {
                            try {
                                client = module.client
                            } catch (e: Throwable) {
                                CrashGuard.handle(module, e)
                            }
                        }
                        ReflectionUtils.invoke(clientClass, queryMethod, client, params, listener)
                    }
                } catch (e: Throwable) {
                    CrashGuard.handle(ProductBillingClient::class.java, e)
                }
            }
        }
    }
}
