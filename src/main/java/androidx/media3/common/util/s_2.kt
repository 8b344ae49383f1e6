/*
 * Packages a deferred call as a Runnable: each instance stores a kind selector, an int argument, a
 * target and a payload, and run() casts target and payload to the types that kind expects and
 * forwards the int. The secondary constructors differ only in parameter order, except the first,
 * which fixes kind at 8, the overlay-refresh branch. Branches cover listener fan-out, analytics
 * events, future callbacks, background work, activity results, text recognition, camera exposure
 * and camera callback forwarding. A mismatch between kind and the stored objects shows up as a
 * ClassCastException only when run() executes, not at construction.
 */
package androidx.media3.common.util

import activity.BaseComponentActivity
import analytics.DefaultEventCollector
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraDevice
import android.util.Pair
import androidx.media3.exoplayer.i1_2
import background.DataMapper
import background.TaskInfo
import background.TaskResultCallback
import callbacks.MultiArgCallback
import camera.InactiveCameraException
import checks.StateChecks
import co.fentenor.geniechat.LiveTextTranslationActivity
import com.google.common.util.concurrent.ListenableFuture
import contract.support.ImmediateResult
import dev.fluttercommunity.workmanager.BackgroundWorker
import events.EventDispatcher
import events.EventPair
import java.util.Collections
import java.util.concurrent.CopyOnWriteArraySet
import listeners.ScanFailureListener
import recognizer.TextRecognizerImpl
import relay.CallbackRelay
import result.ResultRegistry
import source.PeriodId
import app.audio.MultiCallbackHandler
import unnamed.CameraCallbacks
import unnamed.CameraSupport
import vision.VisionImage

/**
 * Runnable that performs one of several deferred calls, selected by [kind].
 */
class s_2 private constructor(
    val kind: Int,
    val intArg: Int,
    val target: Any?,
    val payload: Any?
) : Runnable {

    /**
     * Fixes kind to 8, so intArg is the scan generation the overlay batch was built for.
     */
    constructor(intArg: Int, target: LiveTextTranslationActivity, payload: ArrayList<*>) : this(8, intArg, target, payload)

    /**
     * Stores the same four fields as the primary constructor, with target first and kind last; the
     * next overload swaps payload and intArg.
     */
    constructor(target: Any?, intArg: Int, payload: Any?, kind: Int) : this(kind, intArg, target, payload)

    constructor(target: Any?, payload: Any?, intArg: Int, kind: Int) : this(kind, intArg, target, payload)

    /**
     * Kinds 0 through 13 have their own branches; any other value falls through to the
     * camera-device error forwarder.
     */
    override fun run() {
        when (kind) {
            0 -> {
                val takenCallbacks = target as CopyOnWriteArraySet<v_2.a>
                val took = payload as t_2
                // Iterating a CopyOnWriteArraySet walks a snapshot, so callbacks added or removed
                // during the loop do not disturb this pass.
                for (cb in takenCallbacks) {
                    // Entries whose d flag is set are skipped entirely and receive neither the int
                    // nor the invocation.
                    if (cb.d) continue
                    // -1 means no value: with intArg = -1 only c is set and took runs, while with
                    // intArg = 3, cb.b.a(3) runs first.
                    if (intArg != -1) {
                        cb.b.a(intArg)
                    }
                    // c is set before took is invoked, so it is already true while took runs on
                    // cb.a.
                    cb.c = true
                    took.invoke(cb.a)
                }
            }

            1 -> {
                val aTarget = target as i1_2.a
                val pair = payload as Pair<*, *>
                // The collector comes from the outer instance of i1_2.a; the pair supplies the
                // index and period id, and intArg is passed third.
                val delegate = aTarget.`this$0`.h
                val first = pair.first as Int
                val second = pair.second as PeriodId
                (delegate as DefaultEventCollector).dispatchIndexedEvent(first, second, intArg)
            }

            2 -> {
                val iTarget = target as com.google.common.util.concurrent.o_2
                val future = payload as ListenableFuture<*>
                val invoke = intArg
                val h = com.google.common.util.concurrent.j.h
                // Only intArg and the future reach l.
                iTarget.l(invoke, future)
            }

            3 -> {
                val worker = target as BackgroundWorker
                val data = payload as String?
                val context = worker.j_2
                // compareAndSet(true, false) lets only one caller cancel the pending timeout; if
                // the flag was already cleared, removeCallbacks is not repeated.
                if (context != null && context.scheduled.compareAndSet(true, false)) {
                    context.handler.removeCallbacks(context.timeoutTask)
                }
                // The task runs only when data, f and i are all present; otherwise control goes
                // straight to the completion call below.
                if (data != null && worker.f != null && worker.i != null) {
                    try {
                        worker.f.performTask(data, intArg, TaskResultCallback(worker, intArg))
                        // Returning here skips the completion call below, handing completion to
                        // the TaskResultCallback built with the same intArg.
                        return
                    } catch (e: Exception) {
                        val applicationContext: Context = worker.a_4
                        val d = worker.e
                        val map: Map<*, *> = Collections.unmodifiableMap(d.b.a)
                        val inputMap = DataMapper.toStringMap(map)
                        val g = worker.m
                        TaskInfo(data, inputData = inputMap, callbackHandle = g)
                        // The exception is passed with the application context to c_2.b_2.a, then
                        // control falls through to the same completion as the missing-input path.
                        dev.fluttercommunity.workmanager.c_2.b_2.a(applicationContext, e)
                    }
                }
                // Reached when inputs were missing or performTask threw; passes intArg with null
                // for the two preceding arguments and 2 as the last.
                BackgroundWorker.e(worker, null, null, intArg, 2)
            }

            4 -> {
                val eTarget = target as BaseComponentActivity.RegistryImpl
                val launchResult = payload as ImmediateResult
                val requestCode = intArg
                val delegate: ResultRegistry = eTarget
                val resultCode = launchResult.value
                // A request code with no registered key is ignored.
                val key = delegate.keysByRequestCode.get(requestCode)
                if (key != null) {
                    val callBackData = delegate.callbacksByKey[key]
                    // With no live callback, any pending entry for the key is dropped and the
                    // result is stored in parsedResults under that key.
                    if (callBackData?.callback == null) {
                        delegate.pendingResults.remove(key)
                        delegate.parsedResults.put(key, resultCode)
                    } else {
                        val callback = callBackData.callback!!
                        // remove returns true only if the key was awaiting a result, so a key not
                        // in launchedKeys gets no callback and a repeated delivery is dropped.
                        if (delegate.launchedKeys.remove(key))
                            callback.onActivityResult(resultCode)
                    }
                }
            }

            5 -> {
                val cTarget = target as BaseComponentActivity.RegistryImpl
                val sendException = payload as IntentSender.SendIntentException
                val requestCode = intArg
                val delegate: ResultRegistry = cTarget
                // The failed send is reported through dispatchResult as result code 0, with the
                // exception attached to an Intent carrying the intent-sender request action, so it
                // takes the same path as an ordinary result for requestCode.
                val exception = sendException as IntentSender.SendIntentException?
                delegate.dispatchResult(
                    requestCode, 0, Intent().setAction(
                        "androidx.activity.result.contract.action.INTENT_SENDER_REQUEST"
                    ).putExtra(
                        "androidx.activity.result.contract.extra.SEND_INTENT_EXCEPTION", exception
                    )
                )
            }

            6 -> {
                val aTarget = target as EventPair
                val arg = payload as EventDispatcher
                // Both halves of the pair and intArg reach the dispatcher unchanged.
                arg.dispatch(aTarget.first, aTarget.second, intArg)
            }

            7 -> {
                val aTarget = target as LiveTextTranslationActivity
                val recognizer = payload as VisionImage
                val arg2 = intArg

                // When currentRecognizer() returns null, nothing happens and no error is shown.
                val textRecognizer = aTarget.currentRecognizer()
                if (textRecognizer != null) {
                    try {
                        // process returns a Task; success, failure and completion listeners are
                        // attached in that order, the first two carrying the scan generation and
                        // the third the recognizer.
                        val taskOfVision = (textRecognizer as TextRecognizerImpl).process(recognizer)

                        // The success path is a MultiArgCallback holding the generation, the
                        // activity and the image, wrapped by d_2.
                        val successTask = taskOfVision.addOnSuccessListener(
                            io.flutter.plugins.googlesignin.d_2(
                                MultiArgCallback(
                                    arg2,
                                    aTarget,
                                    recognizer,
                                    3
                                ), 13
                            )
                        )

                        successTask.addOnFailureListener(
                            ScanFailureListener(intArg, aTarget)
                        )

                        (successTask as com.google.android.gms.tasks.Task<Any?>).addOnCompleteListener(
                            MultiCallbackHandler(
                                1,
                                aTarget,
                                textRecognizer
                            )
                        )
                    } catch (e2: Exception) {
                        // A synchronous failure releases the recognizer before the generation
                        // check.
                        aTarget.releaseRecognizer(textRecognizer)
                        val d1 = aTarget.scanGeneration
                        // Only report errors for the scan that is still current
                        if (arg2 == d1) {
                            // The fallback text is used when the exception has no localized
                            // message.
                            aTarget.showError(e2.localizedMessage ?: "Text could not be read.")
                        }
                    }
                }
            }

            8 -> {
                val aTarget = target as LiveTextTranslationActivity
                val items = payload as ArrayList<LiveTextTranslationActivity.TextBlock>

                val f = aTarget.scanGeneration
                // Results are dropped when they belong to another scan (intArg 4 while
                // scanGeneration is 5), when a frozen result is already shown, or when the
                // activity is finishing or destroyed.
                if (intArg != f || aTarget.frozenResult != null || aTarget.isDestroyed() || aTarget.isFinishing()) {
                    return
                }
                val previewView = aTarget.previewView
                val sensorToViewTransform = previewView.getSensorToViewTransform()
                // With no sensor-to-view transform yet, showOverlays is not called and the
                // overlays already shown stay as they are.
                if (sensorToViewTransform != null) {
                    // l2 is one map shared by every buildOverlay call in this pass.
                    val l2 = mutableMapOf<Any?, Any?>()
                    val newItems = mutableListOf<Any?>()
                    for (item in items) {
                        // corners is cloned because mapPoints rewrites its array in place, which
                        // would otherwise alter the TextBlock's own coordinates.
                        val rect = item.corners.clone()
                        sensorToViewTransform.mapPoints(rect)  // scale to view space

                        val scaledItem = LiveTextTranslationActivity.buildOverlay(
                            item.text,
                            rect,
                            l2,
                            item.style
                        )
                        newItems.add(scaledItem)
                    }

                    // Null results from buildOverlay are removed before display.
                    aTarget.showOverlays(newItems.filterNotNull())
                }
            }

            9 -> {
                val aTarget = target as CallbackRelay
                val params = payload
                // The payload is passed through uncast, so the handler receives whatever object
                // was stored, including null.
                aTarget.handler.handle(intArg, params)
            }

            10 -> {
                val aTarget = target as androidx.camera.core.impl.r_2
                val f = payload as androidx.camera.core.impl.u_2
                // Forwards intArg and the payload to c unchanged.
                aTarget.c(intArg, f)
            }

            11 -> {
                val aTarget = target as androidx.camera.core.impl.r_2
                val session = payload as androidx.camera.core.impl.d0_2
                // Forwards intArg and the session to b unchanged.
                aTarget.b(intArg, session)
            }

            12 -> {
                val aTarget = target as CameraSupport.ExposureControl
                val completer = payload as androidx.concurrent.futures.CallbackToFutureAdapter.Completer<Any?>
                val session: CameraSupport.CaptureSession = aTarget.control
                // Only an active control starts a new request; otherwise the completer fails at
                // once.
                if (aTarget.active) {
                    // Any running request is cancelled first, and the two checks below require
                    // that this cleared both runningCompleter and runningListener.
                    aTarget.cancelRunning()
                    StateChecks.checkState(
                        aTarget.runningCompleter == null,
                        "mRunningCompleter should be null when starting set a new exposure compensation value"
                    )
                    StateChecks.checkState(
                        aTarget.runningListener == null,
                        "mRunningCaptureResultListener should be null when starting set a new exposure compensation value"
                    )

                    // The listener is built from intArg and the completer, and both are stored on
                    // the control before the listener is added and the session refreshed.
                    val i1 = CameraSupport.ExposureResultListener(intArg, completer)
                    aTarget.runningListener = i1
                    aTarget.runningCompleter = completer
                    session.addResultListener(i1)
                    session.refresh()
                } else {
                    val state = aTarget.state
                    // index is reset to 0 under state.lock before the completer is failed with
                    // InactiveCameraException.
                    synchronized(state.lock) {
                        state.index = 0
                    }
                    completer.setException(InactiveCameraException("Camera is not active."))
                }
            }

            13 -> {
                val aTarget = target as CameraCallbacks.CaptureCallbacks.Forwarder
                val captureSession = payload as CameraCaptureSession
                // intArg is the sequence id passed to the wrapped callback's
                // onCaptureSequenceAborted.
                aTarget.callback.onCaptureSequenceAborted(captureSession, intArg)
            }

            else -> {
                val aTarget = target as CameraCallbacks.DeviceCallbacks.Forwarder
                // intArg is the error code passed to the wrapped callback's onError.
                aTarget.callback.onError(payload as CameraDevice, intArg)
            }
        }
    }
}
