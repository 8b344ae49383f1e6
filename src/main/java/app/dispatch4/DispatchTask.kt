/*
 * Runs one deferred action chosen by the integer type code, applying it to the target with the
 * payload when the runnable is executed on whatever thread or executor it was posted to. Each
 * branch casts target and payload to the types that branch expects, so a mismatched pair fails
 * with a cast exception only at run time, not at construction. The branches cover an audio
 * record-and-encode loop, event-sink forwarding, offline map callbacks, image conversion replies,
 * camera session bookkeeping, connectivity listeners, ad player bridge messages and video recorder
 * source-state changes. Any type code not matched by a branch falls through to the final branch,
 * which treats the target as a VideoCapture. The instance keeps no state of its own beyond its
 * three fields; every change it makes is to the target.
 */
package app.dispatch4

import android.content.Context
import android.graphics.SurfaceTexture
import android.hardware.camera2.TotalCaptureResult
import android.media.MediaFormat
import android.os.SystemClock
import android.util.LongSparseArray
import android.view.Surface
import android.webkit.ValueCallback
import androidx.camera.core.impl.j3_2
import androidx.camera.core.impl.k1_2
import androidx.camera.core.impl.k3_2
import androidx.camera.core.impl.n1_2
import androidx.camera.core.impl.r_2
import androidx.camera.core.impl.y3_2
import androidx.concurrent.futures.CallbackToFutureAdapter
import audio.MuxerSession
import audio.RecorderState
import codec.Encoder
import callbacks.ErrorListener
import connection.ConnectionState
import debug.ProcessDebug
import dev.fluttercommunity.plus.connectivity.ConnectivityBroadcastReceiver
import errors.ProcessException
import exif.ExifParser
import format.FormatRegistry
import futures.FutureBridge
import imageprocess.ImageProcessTask
import io.meltavan.sdk.fullscreen.AdPlayerWebView
import io.meltavan.sdk.fullscreen.NamedPayload
import io.meltavan.sdk.fullscreen.PlayerBoot
import java.io.ByteArrayOutputStream
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executor
import layout.WindowLayoutInfo
import logging.Logger2
import logutil.ProcessLog
import mapview.MapController
import org.maplibre.android.offline.OfflineRegion
import org.maplibre.android.offline.OfflineRegionError
import org.maplibre.android.offline.OfflineRegionStatus
import org.maplibre.android.snapshotter.MapSnapshotter
import recorder.AudioVideoRecorder
import recorder.RecorderCallback
import registry.ListenerRegistry
import app.stream.AudioStreamSink
import app.stream.StateStreamHandler
import unnamed.CameraPipeline
import unnamed.CameraPreparer
import unnamed.CameraState
import unnamed.CaptureSession
import unnamed.CallbackAdapter
import unnamed.OmidScriptLoader
import unnamed.PlayerConfig2
import unnamed.PreviewBinding
import unnamed.ResultMatcher
import unnamed.SdkLogger
import video.Recorder
import video.RecorderEvent
import video.SourceState
import video.VideoCapture

/**
 * Holds a type code with its target and payload. The fields are exposed as plain Java fields, and
 * nothing in the class checks that the three belong together.
 */
class DispatchTask(
    @JvmField val type: Int,
    @JvmField val target: Any?,
    @JvmField val payload: Any?,
) : Runnable {
    /**
     * A null target or payload passed to a non-nullable cast throws. Only branches 7, 8, 22, 24
     * and the final branch accept a null.
     */
    override fun run() {
        when (type) {
            0 -> {
                (target as androidx.window.layout.adapter.sidecar.a.c_2).c.accept(payload as WindowLayoutInfo)
            }
            1 -> {
                // Runs the whole recording session on the calling thread. The method returns only
                // after the loop ends or an exception is thrown.
                val recorder = target as AudioVideoRecorder
                // The latch is counted down once after startup succeeds and again in finally. The
                // waiter is therefore released even when setup throws, and the second count-down
                // on an already released latch has no effect.
                val latch = payload as CountDownLatch
                var session: MuxerSession? = null
                var encoder: Encoder? = null
                try {
                    // The factory result is used as a pair: the first element is the encoder and
                    // the second is the MediaFormat handed to the session.
                    val muxer = recorder.encoderFactory().create(recorder.config, recorder)
                    val createdEncoder = muxer.first as Encoder
                    session = MuxerSession(recorder.config, muxer.second as MediaFormat)
                    // Capture starts before the encoder starts and before the session is
                    // published. Callers released by the latch therefore see a running session.
                    session.audioRecord.startRecording()
                    encoder = createdEncoder
                    encoder.start()
                    recorder.activeSession = session
                    recorder.onRecordingStarted()
                    latch.countDown()
                    // The loop condition is always true, so the only normal exit is the break when
                    // the recorder is no longer running.
                    do {
                        if(!recorder.isRunning()) break
                        // Pausing needs both a pending pause request and the paused flag. The
                        // listener is told PAUSE, then the thread waits in resumeSignal.acquire()
                        // and returns to the top, where isRunning() is checked again before any
                        // further read.
                        if (recorder.pauseRequest != null && recorder.paused.get()) {
                            (recorder.listener as RecorderCallback).stateListener.onStateChanged(RecorderState.PAUSE)
                            recorder.resumeSignal.acquire()
                            continue
                        }
                        val bytes = session.read()
                        // An empty read is skipped rather than passed to the encoder.
                        if(bytes.isEmpty()) continue
                        encoder.encode(bytes)
                    } while (true)
                } catch (e: java.lang.Exception) {
                    (recorder.listener as RecorderCallback).onFailure(e)
                } finally {
                    // The steps in finally run on both normal exit and failure. session and
                    // encoder are still null if creation failed before they were assigned, and
                    // stopAndRelease receives them as they are.
                    latch.countDown()
                    recorder.activeSession = null
                    recorder.stopAndRelease(session, encoder)
                }
            }
            // The chunk is dropped silently when no event sink is attached.
            2 -> {
                (target as AudioStreamSink).eventSink?.success(payload as ByteArray)
            }
            // The state is converted with value() before it is sent to the sink.
            3 -> {
                (target as StateStreamHandler).eventSink?.success((payload as RecorderState).value())
            }
            4 -> {
                val handler = target as StateStreamHandler
                val e = payload as Exception
                // Errors go out with the fixed code "-1" and the exception message, which may be
                // null.
                handler.eventSink?.error("-1", e.message, e)
            }
            5 -> {
                (target as ErrorListener).onError(payload as String)
            }
            6 -> {
                val region = target as OfflineRegion
                val callback = payload as OfflineRegion.OfflineRegionDeleteCallback
                // The region is deactivated before the delete callback runs, and finalize() is
                // called only after the callback returns.
                region.b.deactivate()
                callback.onDelete()
                region.finalize()
            }
            // The observer may be null. In that case the error is dropped without any other
            // effect.
            7 -> {
                (target as OfflineRegion.OfflineRegionObserver?)?.onError(
                    payload as OfflineRegionError
                )
            }
            // The observer may be null, as in the error branch.
            8 -> {
                (target as OfflineRegion.OfflineRegionObserver?)?.onStatusChanged(
                    payload as OfflineRegionStatus
                )
            }
            9 -> {
                (target as OfflineRegion.OfflineRegionUpdateMetadataCallback)
                    .onError(payload as String)
            }
            10 -> {
                // The sparse array may be null, and it is forwarded unchanged.
                MapController.MapControllerHelper.dispatchUpdates(target as MapController, payload as LongSparseArray<*>?)
            }
            11 -> {
                val task = target as ImageProcessTask
                val ctx = payload as Context
                // The arguments list is positional: 0 holds the bytes, 1 and 2 the width and
                // height, 3 and 4 two crop values, 5 the EXIF flag, 6 the format id, 7 the
                // auto-flip flag and 8 a degree value. A shorter list or a wrong element type
                // throws here, before any reply is sent.
                val config = task.call.arguments as List<*>
                val bytes = config[0] as ByteArray
                var width = config[1] as Int
                var height = config[2] as Int
                var cropX = config[3] as Int
                var cropY = config[4] as Int
                val needExif = config[5] as Boolean
                val id = config[6] as Int
                val autoFlip = config[7] as Boolean
                val degree = config[8] as Int
                var rotation = 0
                if(needExif) {
                    // A failure while parsing EXIF is swallowed, and rotation stays 0, as if no
                    // rotation had been requested.
                    try {
                        rotation = ExifParser(bytes.inputStream()).rotationDegrees()
                    } catch(_: Exception) {
                    }
                }
                // Quarter turns swap the dimensions. For example, a width of 1080 and a height of
                // 1920 with rotation 90 become a width of 1920 and a height of 1080.
                if(rotation == 90 || rotation == 270){
                    val tmp = width
                    width = height
                    height = tmp
                }
                // An id with no registered handler gets a null reply, and the branch returns
                // before any conversion.
                val encoder = FormatRegistry.handlers.get(id)
                if(encoder == null){
                    ProcessLog.print("No support format.")
                    task.reply(null)
                    return
                }
                rotation += cropY
                val stream = ByteArrayOutputStream()
                // Each path below replies exactly once: with the converted bytes, or with null on
                // any Exception.
                try {
                    encoder.convert(ctx, bytes, stream, width, height, cropX, rotation, autoFlip, degree)
                    task.reply(stream.toByteArray())
                }catch(e : ProcessException){
                    // A ProcessException always has its message logged. For this and other
                    // exceptions, stack traces print only when ProcessDebug.enabled is set.
                    ProcessLog.print(e.message)
                    if(ProcessDebug.enabled){
                        e.printStackTrace()
                    }
                    task.reply(null)
                } catch(e : Exception){
                    if(ProcessDebug.enabled){
                        e.printStackTrace()
                    }
                    task.reply(null)
                } finally{
                    stream.close()
                }
            }
            12 -> {
                // Only checks that a snapshotter is set; nothing else is done.
                target as MapSnapshotter
            }
            13 -> {
                val session = target as CaptureSession
                val completer = payload as CallbackToFutureAdapter.Completer<Any?>
                // A fresh update id is taken from the session for each request, and the resulting
                // future's outcome is forwarded into the completer.
                val updateId = session.nextUpdateId()
                FutureBridge.propagate(CallbackToFutureAdapter.getFuture(com.adapty.internal.utils.b_2(session, updateId, 4)), completer)
            }
            14 -> {
                val session = target as CaptureSession
                val callback = payload as r_2
                // The callback is removed from both maps so that callbacks and executors stay
                // keyed by the same set.
                session.captureCallbacks.callbacks.remove(callback)
                session.captureCallbacks.executors.remove(callback)
            }
            15 -> {
                val pending = target as CaptureSession.PendingListeners
                val captureResult = payload as TotalCaptureResult?
                val matched = HashSet<ResultMatcher>()
                // Matches are collected first and removed afterwards, because removing from the
                // listener collection while iterating it would break the iteration. A null capture
                // result is still offered to every listener.
                for (pendingListener in pending.listeners) {
                    if (pendingListener.matches(captureResult)) {
                        matched.add(pendingListener)
                    }
                }
                if (!matched.isEmpty()) {
                    pending.listeners.removeAll(matched)
                }
            }
            16 -> {
                val surface = target as Surface
                val surfaceTexture = payload as SurfaceTexture
                // The surface is released before the SurfaceTexture that backs it.
                surface.release()
                surfaceTexture.release()
            }
            17 -> {
                val pipeline = target as CameraPipeline
                val completer = payload as CallbackToFutureAdapter.Completer<Any?>
                val useCase = pipeline.attachedUseCase
                // The completer is always completed. It gets false when no use case is attached;
                // otherwise it gets the attach state's result for that use case's id.
                if (useCase == null) {
                    completer.set(false)
                    return
                }
                completer.set(pipeline.attachState.d(CameraPipeline.useCaseId(useCase)))
            }
            18 -> {
                val pipeline = target as CameraPipeline
                val useCaseString = payload as String
                pipeline.debugLog("Use case $useCaseString INACTIVE", null)
                val attachInfos = pipeline.attachState.b
                // An unknown use case string leaves the map untouched. updateSession() still runs
                // in every case.
                if (attachInfos.containsKey(useCaseString)) {
                    val attachInfo = attachInfos[useCaseString] as y3_2.a
                    attachInfo.f = false
                    // The entry is cleared in place and removed only when its other flag, e, is
                    // also false.
                    if (!attachInfo.e) {
                        attachInfos.remove(useCaseString)
                    }
                }
                pipeline.updateSession()
            }
            19 -> {
                (target as k3_2).a(
                    payload as j3_2,
                    j3_2.e_2.SESSION_ERROR_SURFACE_NEEDS_RESET
                )
            }
            20 -> {
                (target as CaptureSession).handleStateEvent(payload as CameraState.CameraStateEvent)
            }
            21 -> {
                (target as CameraPreparer).resolve(payload as CallbackToFutureAdapter.Completer<Any?>)
            }
            22 -> {
                val outputEvent = payload as k1_2?
                n1_2.a((target as PreviewBinding).surfaces)
                outputEvent?.b()
            }
            23 -> {
                val registry = target as ListenerRegistry
                val state = payload as ConnectionState
                // Listeners are notified while holding registry.lock, so code that changes the
                // list under the same lock cannot run in the middle of this loop. Each listener
                // receives false as its second argument.
                synchronized(registry.lock) {
                    for (listener in registry.listeners) {
                        listener.onChanged(state, false)
                    }
                }
            }
            24 -> {
                val receiver = target as ConnectivityBroadcastReceiver
                // The connection list may be null and is passed to success unchanged.
                val connections = payload as ArrayList<String?>?
                receiver.b.success(connections)
            }
            25 -> {
                val player = target as AdPlayerWebView
                val next = payload as NamedPayload
                // Messages that arrive after the player is destroyed are dropped before any state
                // changes.
                if(player.isDestroyed){
                    return
                }
                // The name and time of every accepted message are recorded, including unknown
                // messages.
                player.lastMessageName = next.name
                player.lastMessageAt = SystemClock.uptimeMillis()
                if (next.name == "heartbeat") {
                    // payload!! throws if a message has no payload, so heartbeats and most named
                    // messages below require one.
                    player.lastVisibility = next.payload!!["visibility"] as? String
                    player.lastFocus = next.payload!!["focus"] as? Boolean
                }
                // Bridge activity is reported only between a completed handshake and video
                // completion.
                if(player.handshakeDone && !player.videoCompleted) {
                    player.onBridgeActivity()
                }

                var reportError = false
                when (next.name) {
                    "reportEvent" -> {
                        val key = next.payload!!["event"]
                        // Non-string event keys are ignored. For "videoComplete", the flag is set
                        // before onVideoComplete() runs, so later messages no longer report bridge
                        // activity.
                        if (key is String) {
                            val sink = player.onEvent
                            if (sink != null) sink(
                                key,
                                next.payload
                            )
                            if (key == "videoComplete") {
                                player.videoCompleted = true
                                player.onVideoComplete()
                            }
                        }
                    }
                    "heartbeat" -> {
                    }
                    "handshake" -> {
                        // Only the first handshake is processed. Later ones, or one that arrives
                        // after a failure, return immediately.
                        if (player.handshakeDone || player.hasFailed) {
                            return
                        }
                        player.handshakeDone = true
                        player.handshakeAt = SystemClock.uptimeMillis()
                        val timing = next.payload!!["timing"] as? Map<*, *>
                        var boot: PlayerBoot.PlayerTiming? = null
                        if (timing != null) {
                            val response =
                                (timing["responseEnd"] as? Number)?.toLong()
                            val handshake =
                                (timing["handshake"] as? Number)?.toLong()
                            // Timing is kept only when both values are present and non-negative.
                            // For example, responseEnd 120 and handshake 340 give
                            // PlayerTiming(120, 340), while a responseEnd of -1 leaves timing
                            // null.
                            if (response != null && handshake != null
                                && response >= 0 && handshake >= 0
                            ) {
                                boot = PlayerBoot.PlayerTiming(
                                    response,
                                    handshake
                                )
                            }
                        }
                        player.timing = boot
                        player.markReady()
                        // Once the player is marked ready, the boot timeout and the page-load
                        // watchdog are both removed from the main handler and cleared.
                        player.bootTimeout?.let {
                            player.mainHandler.removeCallbacks(
                                it
                            )
                        }
                        player.bootTimeout = null
                        player.pageLoadWatchdog?.let { player.mainHandler.removeCallbacks(it) }
                        player.pageLoadWatchdog = null
                        player.onBridgeActivity()
                        val view = player.webView
                        if (view != null) {
                            val mgr = player.omidSession
                            // The service script is injected only when a JS session exists and
                            // isTearingDown is false. Setting the flag after a successful
                            // evaluateJavascript makes this check skip on any later pass.
                            if (mgr.jsSession != null && !mgr.isTearingDown) {
                                val script = OmidScriptLoader.loadScript(mgr.appContext)
                                if (script == null) {
                                    SdkLogger.log(
                                        "OmidSessionManager",
                                        115, "OMID service JS unavailable — injection skipped"
                                    )
                                } else {
                                    try {
                                        view.evaluateJavascript(script, CallbackAdapter({}, 0) as ValueCallback<String>)
                                        mgr.isTearingDown = true
                                    } catch (e: Exception) {
                                        SdkLogger.log(
                                            "OmidSessionManager",
                                            115, "OMID service JS injection failed: " + e.message
                                        )
                                    }
                                }
                            }
                        }
                        // Scripts queued before the handshake are evaluated in their stored order
                        // and then cleared. Scripts are skipped when the WebView is null, and they
                        // are still cleared.
                        for (js in player.pendingScripts) {
                            val v = player.webView
                            v?.evaluateJavascript(
                                js,
                                CallbackAdapter("preHandshakeFlush", 1) as ValueCallback<String>
                            )
                        }
                        player.pendingScripts.clear()
                        val pv =
                            next.payload!!["adPlayerVersion"] as? String
                        val bv = next.payload!!["bridgeVersion"]
                        SdkLogger.logPlain(
                            "AdPlayerWebView",
                            "handshake: adPlayerVersion=" +
                                    (pv ?: "?") +
                                    " bridgeVersion=" +
                                    (bv ?: "?")
                        )
                        // The bridge version must be a Number whose toInt() is 2. For example, 2.0
                        // passes, but the string "2" or a missing value fails.
                        if (bv !is Number || bv.toInt() != 2) {
                            SdkLogger.logWithError(
                                "AdPlayerWebView",
                                91, "player bridge version mismatch: expected=2 got=" +
                                    (bv ?: "missing")
                            )
                            // On a version mismatch, handshakeDone stays true, so a retried
                            // handshake is ignored, and neither playerVersion nor onHandshake is
                            // set.
                            player.failureListener()?.invoke(
                                "Player bridge version mismatch: expected 2, got " +
                                    (bv ?: "missing")
                            )
                            return
                        }
                        PlayerConfig2.playerVersion = pv
                        player.onHandshake?.invoke(next.payload)
                    }
                    "requestDismiss" -> {
                        // The reason defaults to "close" when it is absent or not a string.
                        val reason =
                            (next.payload!!["reason"] as? String) ?: "close"
                        val errorMessage =
                            next.payload!!["errorMessage"] as? String
                        player.onDismissRequest?.invoke(reason, errorMessage)
                    }
                    "openClickThrough" -> {
                        val destMap =
                            next.payload!!["destination"] as? Map<*, *>
                        var destination: NamedPayload.ClickDestination? =
                            null
                        if (destMap != null) {
                            // The URL is trimmed. A blank or missing URL means there is no
                            // destination, and the message is only logged.
                            val url = (destMap["url"] as? String)
                                ?.trim()
                                ?.takeIf { it.isNotEmpty() }
                            if (url != null) {
                                destination =
                                    NamedPayload.ClickDestination(
                                        kind = (destMap["kind"] as? String)
                                            ?: "web",
                                        url = url,
                                        appStoreTrackId = ((destMap["appStore"]
                                                as? Map<*, *>)
                                            ?.get("trackId") as? String)
                                            ?.takeIf { it.isNotEmpty() },
                                        playStorePackageId = ((destMap["playStore"]
                                                as? Map<*, *>)
                                            ?.get("packageId") as? String)
                                            ?.takeIf { it.isNotEmpty() }
                                    )
                            }
                        }
                        if (destination == null) {
                            SdkLogger.log(
                                "AdPlayerWebView",
                                86, "openClickThrough without a usable destination ignored"
                            )
                        } else {
                            player.onClickThrough?.invoke(
                                destination,
                                next.payload!!["source"] as? String
                                    ?: "video",
                                next.payload!!["instanceId"] as? String,
                                next.payload!!["bindId"] as? String
                            )
                        }
                    }
                    "storeMetric" -> {
                        // Any value type is accepted through toString(). A missing key or value is
                        // logged as "?".
                        val key =
                            next.payload!!["key"]?.toString() ?: "?"
                        val value =
                            next.payload!!["value"]?.toString() ?: "?"
                        SdkLogger.logPlain(
                            "AdPlayerWebView",
                            "player metric: $key=$value"
                        )
                    }
                    "log" -> {
                        val level =
                            (next.payload!!["level"] as? String) ?: "debug"
                        val message = (next.payload!!["message"]
                                as? String) ?: ""
                        // Only the "error" and "warn" levels go through the coded logger. Every
                        // other level, including the default "debug", is logged as plain text.
                        if (level == "error" || level == "warn") {
                            SdkLogger.log(
                                "AdPlayerWebView",
                                87, "player log [$level]: $message"
                            )
                        } else {
                            SdkLogger.logPlain(
                                "AdPlayerWebView",
                                "player log [$level]: $message"
                            )
                        }
                    }
                    "hostCreativeDocument" -> {
                        val docId =
                            next.payload!!["docId"] as? String
                        val html = next.payload!!["html"] as? String
                        // A document needs a non-empty docId and HTML. Otherwise it is dropped,
                        // and run returns without reaching the unknown-message check.
                        if (docId.isNullOrEmpty() || html == null) {
                            SdkLogger.log(
                                "AdPlayerWebView",
                                93, "hostCreativeDocument dropped: missing docId/html"
                            )
                            return
                        }
                        // The HTML is stored before waiters are woken. notifyAll() must be called
                        // while holding documentLock's monitor, which the synchronized block
                        // provides.
                        player.documentRegistrations.put(docId, html)
                        synchronized(player.documentLock) {
                            (player.documentLock as java.lang.Object).notifyAll()
                        }
                    }
                    "notifyReward" -> {
                        val rewardCallback = player.onReward
                        rewardCallback?.let { it() }
                    }
                    else -> reportError = true
                }
                // Only names not matched above reach this point. Messages that returned early are
                // not logged here.
                if(reportError){
                    SdkLogger.logPlain("AdPlayerWebView", "unknown bridge message ignored: ${next.name}")
                }
            }
            26 -> {
                // The new source state is stored before it is compared, so the recorder always
                // holds the latest state, even when nothing else changes.
                val rec = target as Recorder
                val sourceState = payload as SourceState
                val oldState = rec.videoSourceState
                rec.videoSourceState = sourceState
                if (oldState != sourceState) {
                    Logger2.debug("Recorder", "Video source has transitioned to state: $sourceState")
                    if (sourceState == SourceState.INACTIVE) {
                        // With no active recording, the pending stop's future is cancelled at most
                        // once, guarded by its cancelled flag. The pending stop is then cleared
                        // and streaming is turned off.
                        if (rec.activeRecording == null) {
                            val outputState = rec.pendingStop
                            if (null != outputState) {
                                if (!outputState.cancelled) {
                                    outputState.cancelled = true
                                    if (null != outputState.future) {
                                        outputState.future!!.cancel(false)
                                        outputState.future = null
                                    }
                                }
                                rec.pendingStop = null
                            }
                            rec.updateStreaming(false)
                        } else {
                            // While a recording is active, the source stop is only marked as
                            // pending. The in-progress recording is finalized only if it exists
                            // and is not already closed.
                            rec.pendingSourceStop = true
                            if (rec.inProgressRecording != null && !rec.inProgressRecording!!.isClosed()) {
                                rec.finalizeRecording(rec.inProgressRecording, 4, null)
                            }
                        }
                    } else if (sourceState == SourceState.ACTIVE_NON_STREAMING) {
                        if (rec.sourceTimeoutFuture != null) {
                            // cancel(false) returns false once the timeout has already run or been
                            // cancelled. The source is reported as stopped only when this call
                            // actually cancelled it and an encoder exists.
                            val cancelled = rec.sourceTimeoutFuture!!.cancel(false)
                            var cancelResult = cancelled
                            if (cancelResult)  {
                                if(rec.videoEncoder != null){
                                    Recorder.notifySourceStopped(rec.videoEncoder!!)
                                }
                            }
                        }
                    }
                } else {
                    Logger2.debug("Recorder", "Video source transitions to the same state: $sourceState")
                }
            }
            27 -> {
                (target as Executor).execute(payload as Runnable)
            }
            28 -> {
                (target as Recorder.RecordingTask).eventListener().accept(payload as RecorderEvent?)
            }
            else -> {
                // Reached for every type code not listed above, not only one specific value.
                val vc = target as VideoCapture
                val ot = payload as k1_2?
                if (ot === vc.surface) {
                    // The pipeline is reset only when the payload is the very same object as the
                    // current surface; an equal but different object does not count.
                    vc.resetPipeline()
                }
            }
        }
    }

}
