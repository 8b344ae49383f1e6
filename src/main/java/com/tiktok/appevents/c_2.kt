/*
 * Wraps one payload object and an integer tag as a Runnable, so that many small deferred actions
 * can be posted through a single class. When run() executes, it uses the tag to choose a branch,
 * casts the payload to the type that branch expects and performs one action on it. The tag and
 * payload are fixed at construction and never change, so every run of an instance repeats the same
 * action. A payload whose type does not match its tag fails with ClassCastException only when
 * run() executes, not when the object is built.
 */
package com.tiktok.appevents

import android.app.Activity
import android.os.Build

import androidx.camera.core.impl.l1_2

import app.channel.WorkmanagerFlutterApi

import app.bridge2.CauseFunction
import app.bridge2.NativeEnumCode
import app.bridge2.NativeUserProfile

import callbacks.RecorderSink

import camera.MainThread
import camera.RequestDispatcher

import cleanup.CleanupTask

import client.TaskClient

import create.CreateCredentialController
import create.WorkerResultCallback

import deferred.DeferredAction

import dev.fluttercommunity.workmanager.BackgroundWorker

import errors.CreateCredentialError
import errors.GetCredentialError

import executor.SerialTaskQueue

import future.CompleterHolder

import host.CredentialResponse
import host.HostActivity

import inapp.InAppError

import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.platform.PlatformViewsController
import io.flutter.plugins.videoplayer.ExoPlayerEventListener
import io.meltavan.sdk.ads.banner.VelocityBannerAdView

import java.lang.ref.Reference
import java.util.Collections

import media.Registry
import media.ResultSink

import playback.Session

import privacy.SensitiveViews

import push.NotificationEvent

import recreate.ActivityRecreator
import recreate.SetTokenRunnable
import recreate.UnregisterCallbacksRunnable

import reply.ReplyHandler

import app.speech.MainThreadResult

import resume.ResumeState
import resume.ResumeTask

import retrieve.GetCredentialController

import save.SaveCredentialController

import shield.CrashShield

import suggest.ActivityViewScanner
import suggest.ViewEventRecorder
import suggest.ViewHierarchy

import unnamed.BackgroundPauseHandler
import unnamed.BannerAdController
import unnamed.BannerSurface
import unnamed.ProviderRegistry
import unnamed.ThreadChecks

import views.ViewUtils

import work.DataMaps
import work.TimeoutWatchdog

/**
 * The arguments are the payload first and the tag second; for example, c_2(activity, 1) recreates
 * that activity when run.
 */
class c_2(o: Any, i: Int) : Runnable {
    /**
     * The tag that selects the branch in run(). Values 0 to 28 have their own branches, and any
     * other value falls to the l1_2 branch.
     */
    @JvmField
    val a_4: Int

    /**
     * The payload. It is typed Any, so each branch casts it to the type it needs.
     */
    @JvmField
    val b: Any

    override fun run() {
        when (a_4) {
            0 -> TTAppEventLogger.g(b as DeeplinkCallbackWrapper)
            1 -> {
                val activity = b as Activity
                // An activity that is already finishing is left alone, and nothing else happens
                // for it.
                if (!activity.isFinishing) {
                    val mainHandler = ActivityRecreator.mainHandler
                    val relaunchMethod = ActivityRecreator.requestRelaunchActivityMethod
                    val sdk = Build.VERSION.SDK_INT
                    // From API 28 up, the platform recreate() is used directly. Below that, a
                    // reflective relaunch is tried first.
                    if (sdk >= 28) {
                        activity.recreate()
                    } else {
                        // Tries to relaunch through the activity thread; any failure falls back to recreate()
                        var relaunched = false
                        // On API 26 and 27 the reflected relaunch method must exist, and on every
                        // level below 28 at least one of the stop methods must exist. For example,
                        // on SDK 27 with a null relaunchMethod the condition is false, relaunched
                        // stays false and recreate() runs.
                        if ((sdk != 26 && sdk != 27 || relaunchMethod != null) &&
                            (ActivityRecreator.performStopActivityWithReasonMethod != null || ActivityRecreator.performStopActivityMethod != null)) {
                            try {
                                val token = ActivityRecreator.tokenField.get(activity)
                                // The main thread is read only when a token was found, and the
                                // relaunch path needs both values.
                                val activityThread = if (token != null) ActivityRecreator.mainThreadField.get(activity) else null
                                if (token != null && activityThread != null) {
                                    val application = activity.application
                                    val callbacks = ActivityRecreator.LifecycleCallbacks(activity)
                                    application.registerActivityLifecycleCallbacks(callbacks)
                                    // The token reaches the callbacks through the main handler's
                                    // queue, so it is set later on that thread and not inside this
                                    // call.
                                    mainHandler.post(SetTokenRunnable(callbacks, token))
                                    try {
                                        // Only API 26 and 27 call the reflected relaunch. Other
                                        // levels below 28 call recreate() inside the same window
                                        // in which the callbacks are registered.
                                        if (sdk == 26 || sdk == 27) {
                                            relaunchMethod!!.invoke(activityThread, token, null, null, 0, false, null, null, false, false)
                                        } else {
                                            activity.recreate()
                                        }
                                    } finally {
                                        // The finally block posts the unregistration even if
                                        // invoke throws. It is posted after SetTokenRunnable, so
                                        // the token is set before the callbacks are removed.
                                        mainHandler.post(UnregisterCallbacksRunnable(application, callbacks))
                                    }
                                    // This is reached only when no exception occurred. Any
                                    // Throwable, or a missing token or thread, leaves the flag
                                    // false and leads to the recreate() below.
                                    relaunched = true
                                }
                            } catch (e: Throwable) {
                            }
                        }
                        if (!relaunched) {
                            activity.recreate()
                        }
                    }
                }
            }
            2 -> {
                val client = b as TaskClient
                val queue = client.queue
                (queue as SerialTaskQueue).enqueue(com.google.gson.internal.c_2(client, 9))
            }
            3 -> {
                val holder = b as CompleterHolder
                val completer = holder.completer
                if (completer != null) {
                    // The completer is cleared after it is called, so running this again does
                    // nothing.
                    completer.b(null)
                    holder.completer = null
                }
            }
            // Tags 4, 14, 20 and 22 each report a fixed error to the controller's callback instead
            // of showing a UI.
            4 -> {
                (b as CreateCredentialController).requireCallback().onError(CreateCredentialError("Failed to launch the selector UI. Hint: ensure the `context` parameter is an Activity-based context."))
            }
            5 -> {
                val weakReference = (b as ActivityViewScanner).activityReference
                // The whole scan is skipped while CrashShield reports ActivityViewScanner as
                // disabled.
                if (!CrashShield.isDisabled(ActivityViewScanner::class.java)) {
                    try {
                        try {
                            val view = ViewUtils.getRootView(weakReference.get() as Activity?)
                            // The weak reference is read twice and can be cleared between the
                            // reads, so both the root view and the activity are checked for null.
                            val activity = weakReference.get() as Activity?
                            if (view != null && activity != null) {
                                for (it in ViewHierarchy.collectViews(view)) {
                                    if (SensitiveViews.isSensitive(it)) {
                                        continue
                                    }
                                    val text = ViewHierarchy.getTextOfView(it)
                                    // Only views whose text is 1 to 300 characters long are
                                    // recorded. Empty text and text of 301 characters are skipped.
                                    if (text.length > 0 && text.length <= 300) {
                                        ViewEventRecorder.record(it, view, activity.localClassName)
                                    }
                                }
                                return
                            }
                        } catch (e: Exception) {
                        }
                    } catch (e: Throwable) {
                        // Exceptions are caught by the inner block. Other Throwables are passed to
                        // CrashShield with the scanner class.
                        CrashShield.handleThrowable(ActivityViewScanner::class.java, e)
                    }
                }
            }
            6 -> {
                val worker = b as BackgroundWorker
                // The work goes on only when compareAndSet changes worker.k from false to true, so
                // this dispatch happens at most once per worker.
                if (!worker.b() && worker.i != null && worker.k.compareAndSet(false, true)) {
                    val watchdog = worker.j_2
                    // Disarming uses the same compareAndSet on armed as tag 8. Only one of the two
                    // wins: either the task is dispatched or the timeout fires.
                    if (watchdog != null && watchdog.armed.compareAndSet(true, false)) {
                        watchdog.handler.removeCallbacks(watchdog.timeoutRunnable)
                    }
                    // The worker's input map is converted and its keys are cast to String before
                    // it is sent.
                    val workManagerParams = DataMaps.convert(Collections.unmodifiableMap(worker.e.b.a))
                        .mapKeys { it.key as String }
                        .mapValues { it.value }
                    val callbackHandle = worker.e.b.a("dev.fluttercommunity.workmanager.DART_TASK")
                    // Without the DART_TASK entry, the error is reported and the worker finishes
                    // with a failure result carrying "Dart task is null".
                    if (callbackHandle == null) {
                        val exception = IllegalStateException("Dart task is null")
                        dev.fluttercommunity.workmanager.c_2.b_2.a(worker.applicationContext, exception)
                        worker.e(androidx.work.ListenableWorker.Result.failure(), exception.message)
                    } else {
                        // Hands the task to the Dart side over the pigeon channel
                        val flutterApi = worker.flutterApi
                        val callback = WorkerResultCallback(worker, 1)
                        val suffix = flutterApi.messageChannelSuffix
                        // A non-empty suffix is appended after a dot. For example, the suffix "bg"
                        // gives "...executeTask.bg", while an empty suffix adds nothing.
                        val channelName = "dev.flutter.pigeon.workmanager_platform_interface.WorkmanagerFlutterApi.executeTask" +
                            (if (suffix.length > 0) ".$suffix" else "")
                        // The message is the list [callbackHandle, params]. The reply goes through
                        // ReplyHandler to the WorkerResultCallback.
                        BasicMessageChannel<Any?>(flutterApi.binaryMessenger, channelName, WorkmanagerFlutterApi.codec)
                            .send(listOf(callbackHandle, workManagerParams), ReplyHandler(19, callback, channelName))
                    }
                }
            }
            7 -> {
                val engine = b as FlutterEngine
                engine.destroy()
            }
            8 -> {
                val watchdog = b as TimeoutWatchdog
                // The flag is changed from true to false before onTimeout runs, so the timeout
                // fires at most once and never after tag 6 has disarmed it.
                if (watchdog.armed.compareAndSet(true, false)) {
                    watchdog.onTimeout.invoke()
                }
            }
            9 -> {
                val delayedExecute = b as HostActivity.DelayedExecutor
                val pending = delayedExecute.pendingRunnable
                if (pending != null) {
                    // The pending runnable is cleared only after it returns. If it throws, the
                    // reference stays set.
                    pending.run()
                    delayedExecute.pendingRunnable = null
                }
            }
            10 -> {
                CredentialResponse.dispatch(b as CredentialResponse)
            }
            11 -> {
                val executorWrapper = b as RequestDispatcher
                // The lock covers clearing scheduledTask and taking the pending request, so each
                // request is submitted once.
                synchronized (executorWrapper.lock) {
                    executorWrapper.scheduledTask = null
                    val pending = executorWrapper.pendingRequest
                    if (pending != null) {
                        // The field is cleared before submit(), so a submit that sets a new
                        // pending request is not overwritten.
                        executorWrapper.pendingRequest = null
                        executorWrapper.submit(pending)
                    }
                }
            }
            12 -> {
                (b as MainThread).execute()
            }
            13 -> {
                DeferredAction.execute(b as DeferredAction)
            }
            14 -> {
                (b as GetCredentialController).callback.onError(GetCredentialError("Failed to launch the selector UI. Hint: ensure the `context` parameter is an Activity-based context."))
            }
            15 -> {
                val listener = b as Registry.Registration
                // The disposed flag makes a second run a no-op. The listener is told about the
                // token, then the registration is removed from its outer registry.
                if (!listener.disposed) {
                    val registrationListener = listener.listener
                    if (registrationListener != null) {
                        registrationListener.onUnregistered(listener.token)
                    }
                    listener.outer.registrations.remove(listener)
                    listener.disposed = true
                }
            }
            16 -> {
                val encoder = b as ResultSink
                encoder.deliver(null)
            }
            17 -> {
                (b as RecorderSink.Closer).close()
            }
            18 -> {
                (b as Session.Handle).trigger()
            }
            19 -> {
                val session = (b as ResumeTask).owner.session
                if (session != null) {
                    val state = session.state as ResumeState
                    // The main-thread check runs before the flags are read. Resuming is recorded
                    // only for a session that is neither finished nor already resumed.
                    ThreadChecks.checkMainThread()
                    if (!state.finished && !state.resumed) {
                        state.resumed = true
                    }
                }
            }
            20 -> {
                (b as SaveCredentialController).requireCallback().onError(CreateCredentialError("Failed to launch the selector UI. Hint: ensure the `context` parameter is an Activity-based context."))
            }
            21 -> {
                val callback = b as MainThreadResult
                callback.delegate.notImplemented()
            }
            22 -> {
                (b as ProviderRegistry.ProviderController).requireCallback().onError(GetCredentialError("No provider data returned."))
            }
            23 -> {
                (b as PlatformViewsController).detach()
            }
            24 -> {
                ExoPlayerEventListener.a(b as ExoPlayerEventListener)
            }
            25 -> {
                val event = b as NotificationEvent
                // Both keys and values are cast to String, so a non-String value throws
                // ClassCastException here.
                val data = event.data.mapKeys { it.key as String }.mapValues { it.value as String }
                val userProfile = NativeUserProfile(event.id, event.title, event.body, data)
                // When the static o is null, the profile is kept in u and not sent.
                if (com.pelveno.pelveno_plugin.a.o != null) {
                    com.pelveno.pelveno_plugin.a.o?.sendPayload(userProfile, CauseFunction(1))
                } else {
                    com.pelveno.pelveno_plugin.a.u = userProfile
                }
            }
            26 -> {
                val receivedError = b as InAppError
                // The safe call drops the error when o is null.
                com.pelveno.pelveno_plugin.a.o?.dispatch(
                    NativeEnumCode.IN_APP_RECEIVED_ERROR,
                    null,
                    receivedError.description,
                    CauseFunction(4)
                )
            }
            27 -> {
                val controller = b as BannerAdController
                // The tracker's pending flag is cleared and its check is removed from the handler
                // before the tracker is dropped.
                if (controller.visibilityTracker != null) {
                    controller.visibilityTracker!!.pending.set(false)
                    controller.visibilityTracker!!.handler.removeCallbacks(controller.visibilityTracker!!.checkRunnable)
                }

                controller.visibilityTracker = null
                controller.paused = true
                var bannerPixel: BannerSurface? = controller.presenter
                if (bannerPixel != null) {
                    bannerPixel.release()
                }
                controller.presenter = null
                controller.loadTimer = null
                val bannerRef: Reference<*>? = controller.viewRef
                val view: VelocityBannerAdView? = if (bannerRef != null) bannerRef.get() as VelocityBannerAdView? else null
                val tracker: BackgroundPauseHandler? = controller.lifecycleListener
                // The view's listener is detached only if it is still this controller's listener,
                // checked by identity. A view bound to another controller is untouched.
                if (view != null && tracker != null && view.lifecycleListener === tracker) {
                    view.lifecycleListener = null
                    view.boundAdSize = null
                    view.requestLayout()
                }

                controller.lifecycleListener = null
                controller.viewRef = null
            }
            28 -> {
                (b as CleanupTask).execute()
            }
            else -> (b as l1_2).d()
        }
    }

    init {
        a_4 = i
        b = o
    }
}
