/*
 * Packs many unrelated single-method listener implementations into one class that holds an opaque
 * target and an integer kind. Each interface method casts target to the type that method needs, so
 * an instance only works through the interface matching how it was built. Only onResult,
 * attachCompleter and onSuccess read kind to choose among several target types; the other methods
 * ignore it. Most methods pass their input straight to the target, while a few compute first: a
 * download percentage, a clamped pinch-zoom ratio, or a billing response mapping.
 */
package io.flutter.plugins.googlesignin

import android.view.accessibility.AccessibilityManager.TouchExplorationStateChangeListener as TouchExplorationListener
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.concurrent.futures.CallbackToFutureAdapter
import async.AsyncTransform
import app.audio.BillingManager
import app.audio.CameraTranslationHandler
import app.audio.InvokeMethodTask
import app.audio.LanguageReadyCallback
import app.audio.ResultHolder
import androidx.media3.datasource.cache.CacheWriter.ProgressListener as CacheProgressListener
import callback.CallbackRunnable
import capture.CameraLog
import capture.ZoomInfo
import com.android.billingclient.api.InAppMessageResponseListener
import com.android.billingclient.api.InAppMessageResult
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.material.search.SearchBar
import com.google.common.util.concurrent.ListenableFuture
import com.newrelic.agent.android.instrumentation.LogInstrumentation
import download.ProgressTracker
import events.EventCallback
import gesture.ZoomDetector
import gesture.ZoomListener
import handlers.CompletionHandler
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugins.firebase.crashlytics.ElfBuildIdReader
import io.flutter.util.ViewUtils
import java.io.File
import java.io.FileNotFoundException
import java.io.InputStream
import listeners.TaskResultListener
import okhttp3.Call
import okhttp3.EventListener
import overlay.OverlayHandler
import preview.PreviewContainer
import preview.PreviewListener
import preview.StreamStarter
import preview.TextureSurface
import surface.AdConfig2
import surface.ErrorCallback
import tasks.TaskResult
import unnamed.AdTaskRunnable
import unnamed.MainThreadCheck
import unnamed.ResultCallback
import unnamed.TaskListener
import unnamed.TextHandler
import kotlinx.coroutines.launch

// Shared listener object; `kind` selects which wrapped target it forwards to.
class d_2(
    @JvmField val target: Any?,
    @JvmField val kind: Int
) : OnSuccessListener<Any?>, ElfBuildIdReader.StreamSource, PreviewListener, AsyncTransform, ZoomListener,
    CallbackToFutureAdapter.Resolver<Any?>, InAppMessageResponseListener, MethodChannel.MethodCallHandler,
    TouchExplorationListener, ViewUtils.ViewVisitor, TaskResultListener, androidx.media3.exoplayer.scheduler.c_2,
    CacheProgressListener, TaskListener, EventListener.Factory {

    /**
     * Kind 20 acknowledges the task with a null success and drops p. Every other kind defers
     * handling to the main thread.
     */
    override fun onResult(p: TaskResult) {
        when (kind) {
            20 -> {
                val self20 = target as ResultHolder
                self20.result.success(null)
            }
            else -> {
                val self0 = target as d_2
                // Posting to the main looper makes the runnable run later on the main thread, not
                // inside this callback. Here the target is itself another d_2.
                Handler(Looper.getMainLooper()).post(AdTaskRunnable(29, self0, p))
            }
        }
    }

    /**
     * The input is ignored; the returned future is whatever the target's source yields when
     * started.
     */
    override fun apply(input: Any?): ListenableFuture<*> {
        return (target as StreamStarter).source.start()
    }

    override fun onProgress(totalBytes: Long, downloadedBytes: Long, newBytes: Long) {
        val self = target as ProgressTracker
        // With no listener attached, nothing is computed or reported.
        if (self.listener == null) {
            return
        }
        // Percentage of bytes downloaded, for example 50 of 200 gives 25.0. An unknown length (-1)
        // or a zero length reports -1.0 instead, which also avoids dividing by zero.
        val progress = if (totalBytes != -1L && totalBytes != 0L) {
            downloadedBytes * 100.0f / totalBytes
        } else {
            -1.0f
        }
        val listener = self.listener!!
        listener.onProgress(totalBytes, downloadedBytes, progress)
    }

    /**
     * Only Scale events have an effect. Other event types, a missing controller, unattached use
     * cases and disabled pinch-to-zoom all leave the zoom unchanged.
     */
    fun onZoomEvent(event: ZoomDetector.Event) {
        val self = target as PreviewContainer
        if (event is ZoomDetector.Event.Scale) {
            val cameraControl = self.controller
            if (cameraControl != null) {
                val scale = event.factor
                if (!cameraControl.isAttached()) {
                    CameraLog.warn("CameraController", "Use cases not attached to camera.")
                } else {
                    if (!cameraControl.pinchToZoomEnabled) {
                        CameraLog.debug("CameraController", "Pinch to zoom disabled.")
                        return
                    }
                    CameraLog.debug("CameraController", "Pinch to zoom with scale: $scale")
                    MainThreadCheck.check()
                    val value = cameraControl.zoomState.getValue() as ZoomInfo?
                    if (value != null) {
                        // Doubles how far the gesture moves from 1.0. A scale of 1.2 gives 1.4,
                        // 0.8 gives 0.6, and 1.0 stays 1.0. A scale below 0.5 gives a negative
                        // factor, which the clamp below then raises to the minimum ratio.
                        val newRatio = if (scale > 1.0f) {
                            (scale - 1.0f) * 2.0f + 1.0f
                        } else {
                            1.0f - (1.0f - scale) * 2.0f
                        }
                        // The new ratio is the current ratio times the factor, held within the
                        // camera's min and max. For example, a current 2.0 with factor 1.4 and max
                        // 8.0 sets 2.8.
                        val clampedRatio = Math.max(value.zoomRatio() * newRatio, value.minZoomRatio())
                        val finalRatio = Math.min(clampedRatio, value.maxZoomRatio())
                        cameraControl.setZoomRatio(finalRatio)
                    }
                }
            }
        }
    }

    /**
     * Lets the search bar take focus in touch mode only while touch exploration is on.
     */
    override fun onTouchExplorationStateChanged(enabled: Boolean) {
        val self: View = target as SearchBar
        self.setFocusableInTouchMode(enabled)
    }

    @Throws(FileNotFoundException::class)
    override fun open(): InputStream {
        return ElfBuildIdReader.a(target as File)
    }

    override fun run(v: View): Boolean {
        return ViewUtils.a(target as Array<Class<*>>, v)
    }

    /**
     * The completer is stored on the target, which completes the future later. The returned string
     * only labels the future for debugging.
     */
    override fun attachCompleter(c: CallbackToFutureAdapter.Completer<Any?>): Any? {
        when (kind) {
            // 0x1C is kind 28.
            0x1C -> {
                val self28 = target as ErrorCallback.Pending
                self28.completer = c
                return "SettableFuture hashCode: " + self28.hashCode()
            }
            7 -> {
                val self7 = target as TextureSurface
                // The completer goes into the target's holder for the next frame.
                self7.nextFrameCompleter.set(c)
                return "textureViewImpl_waitForNextFrame"
            }
            else -> {
                // Every kind other than 28 and 7 lands here, so the target must be an AdConfig2.
                val self0 = target as AdConfig2
                self0.closeCompleter = c
                return "SurfaceOutputImpl close future complete"
            }
        }
    }

    /**
     * Each listed kind forwards the result to a differently typed target. Any kind not listed
     * falls through to a CompletionHandler.
     */
    override fun onSuccess(result: Any?) {
        when (kind) {
            0 -> {
                val self0 = target as c_2
                GoogleSignInPlugin.Delegate.h(self0, result)
            }
            1 -> {
                val self1 = target as EventCallback
                self1.invoke(result)
            }
            2 -> {
                val self2 = target as CallbackRunnable
                self2.invoke(result)
            }
            8 -> {
                val self8 = target as CallbackRunnable
                self8.invoke(result)
            }
            9 -> {
                val self9 = target as ResultCallback
                self9.invoke(result)
            }
            12 -> {
                val self12 = target as OverlayHandler
                self12.invoke(result)
            }
            13 -> {
                val self13 = target as OverlayHandler
                self13.invoke(result)
            }
            14 -> {
                val self14 = target as TextHandler
                self14.invoke(result)
            }
            15 -> {
                val self15 = target as CallbackRunnable
                self15.invoke(result)
            }
            16 -> {
                val self16 = target as LanguageReadyCallback
                // The unchecked cast assumes this listener is only registered on a task that
                // produces a set of translation models.
                @Suppress("UNCHECKED_CAST")
                self16.invoke(result as Set<models.TranslationModel>)
            }
            19 -> {
                val self19 = target as ResultCallback
                self19.invoke(result)
            }
            21 -> {
                val self21 = target as CallbackRunnable
                self21.invoke(result)
            }
            else -> {
                val self0_2 = target as CompletionHandler
                self0_2.invoke(result)
            }
        }
    }

    override fun onInAppMessageResponse(result: InAppMessageResult) {
        val self = target as BillingManager

        // Only code 1 passes a purchase token along. Code 0 and any unrecognised code both reply
        // NO_ACTION_NEEDED with a null token; the unrecognised case also logs a warning.
        when (result.getResponseCode()) {
            0 -> {
                self.replyResult("NO_ACTION_NEEDED", null)
            }
            1 -> {
                LogInstrumentation.i("BillingInAppMessaging", "SUBSCRIPTION_STATUS_UPDATED")
                self.replyResult("SUBSCRIPTION_STATUS_UPDATED", result.getPurchaseToken())
            }
            else -> {
                LogInstrumentation.w("BillingInAppMessaging", "Unknown response code: " + result.getResponseCode())
                self.replyResult("NO_ACTION_NEEDED", null)
            }
        }
    }

    /**
     * Every call gets the same EventListener instance, namely the target.
     */
    override fun create(call: Call): EventListener {
        return target as EventListener
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        val self = target as CameraTranslationHandler
        // The call and its result are handed to an InvokeMethodTask inside a coroutine on the
        // handler's scope, so this method does not reply itself.
        self.scope.launch { InvokeMethodTask(self, call, result).run() }
    }
}
