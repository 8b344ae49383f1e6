/*
 * Adapts one object to many callback interfaces and sends each call to a target chosen by the
 * payload and, for several interfaces, by the kind code. Every override casts payload to the type
 * its branch expects, so the payload and kind given at construction must match the callback that
 * actually fires. The largest path, onFileReady, reads a tensor file, renames the tensors through
 * a name mapping, builds a model from them, and then starts one download per rule. The playback
 * invoke branches fold event data into a PlaybackState passed in by the caller.
 */
package app.bridge

import android.app.Activity
import android.net.Uri
import android.os.SystemClock
import android.webkit.WebView

import androidx.camera.core.impl.j2_2
import androidx.credentials.playservices.CredentialProviderPlayServicesImpl
import androidx.media3.common.util.t_2

import app.runnable.IndexedRunnable

import ads.AdResult
import audio.ErrorLogger
import capture.ErrorCallback
import crashguard.CrashGuard
import executors.ExecutorSource
import loading.LoadData
import loading.LoadInfo
import media.PostedTask
import media.WrappedLinkManager
import ml.FloatTensor
import ml.RuleRegistry.TensorRule
import ml.TensorFileReader
import ml.TensorNameMap
import playback.ExtractorFactory
import playback.PlaybackState
import restorecreate.CredentialConstants
import restorecreate.ResultCallback2
import sensors.SensorPlugin
import sensors.SensorStreamHandler
import strings.StringBuilders
import tasks.IndexedCallback
import webmessage.ReplyProxy
import webmessage.WebMessage
import webmessage.WebMessageListener

import com.adapty.flutter.AdaptyFlutterPlugin
import com.adapty.internal.crossplatform.ActivityProvider
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import com.appsflyer.internal.connectors.GoogleConnector
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.firebase.appcheck.debug.internal.DebugAppCheckProvider
import com.google.firebase.appcheck.internal.DefaultTokenRefresher
import com.google.firebase.appcheck.recaptcha.internal.RecaptchaAppCheckProvider
import com.google.firebase.crashlytics.internal.CrashlyticsNativeComponentDeferredProxy
import com.google.firebase.crashlytics.internal.CrashlyticsRemoteConfigListener
import com.google.firebase.crashlytics.internal.RemoteConfigDeferredProxy
import com.google.firebase.crashlytics.internal.common.SessionReportingCoordinator
import com.google.firebase.crashlytics.internal.common.Utils
import com.google.firebase.crashlytics.internal.concurrency.CrashlyticsWorker
import com.google.firebase.inject.Deferred
import com.google.firebase.inject.Provider
import com.google.firebase.remoteconfig.internal.ConfigContainer
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler
import com.google.gson.internal.ConstructorConstructor
import com.google.gson.internal.ObjectConstructor

import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.meltavan.sdk.sponsoredagent.SponsoredAgentActivity

import java.io.DataInputStream
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.CountDownLatch

import org.json.JSONException
import org.json.JSONObject

/**
 * The payload is the receiver or data for the callback, and kind picks the branch; a payload and
 * kind that don't match fail with ClassCastException only when the callback runs.
 */
class CallbackAdapter(
    @JvmField val payload: Any?,
    @JvmField val kind: Int
) : OnSuccessListener<Any?>, androidx.concurrent.futures.d_2<Any?>, androidx.media3.exoplayer.audio.d_2,
    WebMessageListener, t_2<Any?>, AdResult, MethodChannel.MethodCallHandler, ActivityProvider,
    PurchasesResponseListener, OnFailureListener, Continuation<Any?, Any?>, Deferred.DeferredHandler<Any?>,
    SuccessContinuation<Any?, Any?>, ObjectConstructor<Any?> {

    /**
     * eventTime is not stored; only payload and kind are kept.
     */
    constructor(eventTime: ExtractorFactory?, payload: Any?, kind: Int) : this(payload, kind)

    /**
     * Fixes kind at 11, which in invoke(o) falls to the branch that records nothing; eventTime and
     * value are not stored.
     */
    constructor(eventTime: ExtractorFactory?, payload: Any?, value: Long) : this(payload, 11)

    /**
     * Keeps only the LoadData with kind 7, so invoke(o) later copies its data type into the
     * PlaybackState.
     */
    constructor(
        eventTime: ExtractorFactory?,
        loadInfo: LoadInfo?,
        data: LoadData?,
        error: IOException?,
        flag: Boolean
    ) : this(data, 7)

    /**
     * Casts without a runtime check against T, so the untyped payload or task can fill the generic
     * parameters of the delegate calls; a wrong type shows up only where the value is used.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T> uncheckedCast(value: Any?): T = value as T

    @Suppress("UNCHECKED_CAST")
    override fun onFileReady(file: File) {
        // The payload must be the rule list; each rule gets a download only once a model has been
        // built.
        val slaves = payload as ArrayList<TensorRule>
        // Layout: 4-byte little-endian header length, a JSON header mapping tensor names to shapes,
        // then the float data of each tensor in sorted name order.
        val tensors: HashMap<String, FloatTensor>? = run parse@{
            // While CrashGuard reports TensorFileReader as crashing, parsing is skipped, tensors
            // stays null and no rule is downloaded.
            if (!CrashGuard.isCrashing(TensorFileReader::class.java)) {
                try {
                    try {
                        val stream = FileInputStream(file)
                        // available() sizes the buffer, so the parse expects the stream to report
                        // the whole file length.
                        val available = stream.available()
                        val dataStream = DataInputStream(stream)
                        val bytes = ByteArray(available)
                        dataStream.readFully(bytes)
                        dataStream.close()
                        // A file shorter than the 4-byte length prefix yields null.
                        if (available >= 4) {
                            val header = ByteBuffer.wrap(bytes, 0, 4)
                            header.order(ByteOrder.LITTLE_ENDIAN)
                            val headerLength = header.getInt()
                            // Tensor data starts right after the header; with a 20-byte header,
                            // the first tensor starts at offset 24.
                            var offset = headerLength + 4
                            // A file shorter than the prefix plus the header also yields null.
                            if (available >= offset) {
                                val json = JSONObject(String(bytes, 4, headerLength, Charsets.UTF_8))
                                val names = json.names()
                                val length = names.length()
                                val sortedNames = arrayOfNulls<String>(length)
                                for (index in 0 until length) {
                                    sortedNames[index] = names.getString(index)
                                }
                                // Sorting fixes the data order: for names b and a, the floats for
                                // a are read first, then those for b.
                                sortedNames.sort()
                                val result = HashMap<String, FloatTensor>()
                                for (index in 0 until length) {
                                    val name = sortedNames[index]
                                    if (name != null) {
                                        val shapeArray = json.getJSONArray(name)
                                        val rank = shapeArray.length()
                                        val shape = IntArray(rank)
                                        // count is the product of the dimensions: shape [2, 3]
                                        // gives 6 floats and 24 bytes, and an empty shape gives
                                        // count 1.
                                        var count = 1
                                        for (dim in 0 until rank) {
                                            shape[dim] = shapeArray.getInt(dim)
                                            count *= shape[dim]
                                        }
                                        val byteCount = count * 4
                                        val end = offset + byteCount
                                        // One tensor that runs past the end discards the whole
                                        // result, not just that tensor.
                                        if (end > available) {
                                            return@parse null
                                        }
                                        val data = ByteBuffer.wrap(bytes, offset, byteCount)
                                        data.order(ByteOrder.LITTLE_ENDIAN)
                                        val tensor = FloatTensor(shape)
                                        // Copies the little-endian floats straight into the
                                        // tensor's own array.
                                        data.asFloatBuffer().get(tensor.data, 0, count)
                                        result[name] = tensor
                                        // Moves past this tensor so the next sorted name reads the
                                        // following block.
                                        offset = end
                                    }
                                }
                                return@parse result
                            }
                        }
                    } catch (e: Exception) {
                        // An unreadable file yields no tensors.
                    }
                } catch (e: Throwable) {
                    // Only throwables that are not Exceptions reach CrashGuard, because the inner
                    // catch has already swallowed every Exception.
                    CrashGuard.handle(TensorFileReader::class.java, e)
                }
            }
            // Reached when the guard is active, the file is too short, or an Exception was caught.
            null
        }
        val renamed: HashMap<String, FloatTensor>? = run remap@{
            if (tensors == null) {
                return@remap null
            }
            val result = HashMap<String, FloatTensor>()
            // The mapping is read under the same CrashGuard pattern as the parse; a failure or an
            // active guard leaves it null.
            val nameMapping: Map<String, String>? = if (!CrashGuard.isCrashing(TensorNameMap::class.java)) {
                try {
                    TensorNameMap.nameMapping
                } catch (e: Throwable) {
                    CrashGuard.handle(TensorNameMap::class.java, e)
                    null
                }
            } else {
                null
            }
            for ((name, tensor) in tensors) {
                var key = name
                // Names found in the mapping are replaced by their mapped value, and other names
                // stay as they are; a mapped null makes the whole rename yield null. If two names
                // map to one key, the one iterated later wins.
                if (nameMapping!!.containsKey(name)) {
                    key = nameMapping[name] ?: return@remap null
                }
                result[key] = tensor
            }
            result
        }
        var model: TensorNameMap? = null
        if (renamed != null) {
            try {
                // Building the model may throw; any Exception leaves model null, and then no
                // downloads start.
                model = TensorNameMap(renamed)
            } catch (e: Exception) {
                // An invalid tensor set yields no model.
            }
        }
        if (model != null) {
            for (rule in slaves) {
                // Each rule is downloaded under a key built from its use case, an underscore, its
                // version and the "_rule" suffix, with a callback that holds the rule and the
                // shared model.
                val builder = StringBuilder().append(rule.useCase).append('_')
                val key = StringBuilders.appendPair(rule.version, "_rule", builder)
                val callback = IndexedCallback(3, rule, model)
                TensorRule.Downloader.download(rule.ruleUri, key, callback)
            }
        }
    }

    /**
     * The payload must be a Class; construction is handed to ConstructorConstructor.
     */
    override fun construct(): Any? {
        return ConstructorConstructor.k(payload as Class<*>)
    }

    override fun handle(provider: Provider<Any?>) {
        // Kind 22 passes the provider to the native-component proxy; any other kind treats payload
        // as a remote config listener.
        when (kind) {
            22 -> CrashlyticsNativeComponentDeferredProxy.b(
                payload as CrashlyticsNativeComponentDeferredProxy,
                uncheckedCast(provider)
            )
            else -> RemoteConfigDeferredProxy.a(payload as CrashlyticsRemoteConfigListener, uncheckedCast(provider))
        }
    }

    /**
     * Kind 3 runs the fetch on the ExecutorSource executor and tags the returned string with the
     * uptime at attach time. Kind 14 stores the completer on the listener so it can be completed
     * later. Any other kind schedules the release on the source's own executor.
     */
    override fun i(completer: androidx.concurrent.futures.c_2.a<Any?>): Any {
        when (kind) {
            3 -> {
                val request = payload as j2_2
                ExecutorSource.executor().execute(IndexedRunnable(5, request, completer))
                return "$request [fetch@${SystemClock.uptimeMillis()}]"
            }
            14 -> {
                val listener = payload as ErrorCallback.RequestCompleteListener
                listener.completer = completer
                return "RequestCompleteListener[$listener]"
            }
            else -> {
                val source = payload as ErrorLogger
                source.executor.execute(IndexedRunnable(21, source, completer))
                return "AudioSource-release"
            }
        }
    }

    /**
     * Gets the current Activity from the Flutter activity binding held in payload.
     */
    override fun invoke(): Activity? {
        return AdaptyFlutterPlugin.d(payload as ActivityPluginBinding)
    }

    override fun onFailure(e: Exception) {
        DefaultTokenRefresher.a(payload as DefaultTokenRefresher, e)
    }

    /**
     * Only the four sampling-period methods are handled; any other method gets notImplemented.
     */
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        val plugin = payload as SensorPlugin
        val marker = SensorPlugin.marker
        val handler: SensorStreamHandler? = when (call.method) {
            "setAccelerationSamplingPeriod" -> plugin.accelerometerStreamHandler
            "setMagnetometerSamplingPeriod" -> plugin.magnetometerStreamHandler
            "setUserAccelerometerSamplingPeriod" -> plugin.userAccelStreamHandler
            "setGyroscopeSamplingPeriod" -> plugin.gyroscopeStreamHandler
            else -> null
        }
        if (handler != null) {
            // The arguments must be an Int period; any other type throws before a result is sent.
            handler.samplingPeriod = call.arguments as Int
            val sensorManager = handler.sensorManager
            val listener = handler.listener
            // With no registered listener, the new period is only stored.
            if (listener != null) {
                // Re-register so the new sampling period takes effect.
                sensorManager.unregisterListener(listener)
                sensorManager.registerListener(handler.listener, handler.sensor, handler.samplingPeriod)
            }
        }
        if (handler != null) {
            result.success(null)
            return
        }
        result.notImplemented()
    }

    @Throws(JSONException::class)
    override fun onPostMessage(
        view: WebView,
        message: WebMessage,
        sourceOrigin: Uri,
        isMainFrame: Boolean,
        replyProxy: ReplyProxy
    ) {
        SponsoredAgentActivity.m(payload as SponsoredAgentActivity, view, message, sourceOrigin, isMainFrame, replyProxy)
    }

    override fun onQueryPurchasesResponse(result: BillingResult, list: MutableList<Purchase>) {
        GoogleConnector.a(payload as GoogleConnector, result, list)
    }

    override fun onSuccess(o: Any?) {
        // Kinds 0 to 2 forward to credential provider handlers, each with its own payload type.
        // Kind 16 invokes the callback directly. Every other kind passes the value as a nullable
        // String to DebugAppCheckProvider.
        when (kind) {
            0 -> CredentialProviderPlayServicesImpl.`$r8$lambda$wBiSTxUbOhG0ep8ucfM6ivfiSz8`(payload as SuccessForwarder, o)
            1 -> CredentialProviderPlayServicesImpl.`$r8$lambda$NQbSk4pvJcM237tlhW3qXRMIF0Y`(payload as ResultForwarder, o)
            2 -> CredentialProviderPlayServicesImpl.`$r8$lambda$wNyRQU4FRR3qZkFIXqBcIQRWXcc`(payload as ResponseForwarder, o)
            16 -> {
                val callback = payload as ResultCallback2
                val marker = CredentialConstants.marker
                callback.invoke(o)
            }
            else -> DebugAppCheckProvider.d(payload as DebugAppCheckProvider, o as String?)
        }
    }

    override fun then(o: Any?): Task<Any?> {
        return uncheckedCast(ConfigFetchHandler.b(payload as ConfigFetchHandler.FetchResponse, o as ConfigContainer?))
    }

    /**
     * Each branch folds one playback event into the PlaybackState passed as o; kind 8 and any
     * unlisted kind record nothing.
     */
    override fun invoke(o: Any?) {
        when (kind) {
            6 -> {
                val counters = payload as androidx.media3.exoplayer.e_2
                val state = o as PlaybackState
                // Adds the payload's counts to running totals, so repeated events accumulate.
                state.droppedFrames += counters.g
                state.renderedFrames += counters.e
            }
            7 -> {
                val data = payload as LoadData
                val state = o as PlaybackState
                state.lastDataType = data.dataType
            }
            8 -> {
                // Nothing to record for this event.
            }
            9 -> {
                val manager = payload as WrappedLinkManager
                (o as PlaybackState).linkManager = manager
            }
            10 -> {
                val size = payload as PostedTask
                val state = o as PlaybackState
                val pending = state.pendingFormat
                if (pending != null) {
                    val format = pending.format
                    // Only a format whose height is unknown (-1) takes the posted size. For
                    // example, a pending format with height -1 and a posted 1280x720 size becomes
                    // 1280x720, while a format with a known height is left unchanged.
                    if (format.height == -1) {
                        val builder = format.buildUpon()
                        builder.width = size.width
                        builder.height = size.height
                        val updated = builder.build()
                        // Replaces the selection instead of changing it in place, and keeps its
                        // reason and tag.
                        state.pendingFormat = PlaybackState.TrackSelection(updated, pending.reason, pending.tag)
                    }
                }
                val width = size.width
            }
            else -> {
                // Nothing to record for this event.
            }
        }
    }

    override fun then(task: Task<Any?>): Any? {
        // Kind picks the continuation target: 25 takes a CountDownLatch payload, 26 a Runnable,
        // and any unlisted kind an unchecked payload.
        return when (kind) {
            21 -> RecaptchaAppCheckProvider.a(payload as RecaptchaAppCheckProvider, uncheckedCast(task))
            24 -> SessionReportingCoordinator.c(payload as SessionReportingCoordinator, uncheckedCast(task))
            25 -> Utils.a(payload as CountDownLatch, uncheckedCast(task))
            26 -> CrashlyticsWorker.d(payload as Runnable, uncheckedCast(task))
            else -> CrashlyticsWorker.e(uncheckedCast(payload), uncheckedCast(task))
        }
    }
}
