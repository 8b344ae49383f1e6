/*
 * Runs one deferred action chosen by an integer kind, casting target and payload to the types that
 * kind expects. A kind paired with the wrong objects fails with a ClassCastException at the first
 * cast. Some kinds pass work to another thread by building a new ActionRunnable. Kind 5 reads a
 * callback and executor under the recorder's lock and posts kind 6. Kinds 15, 16 and 18 check they
 * are on the main thread, mark the request tracker completed and post kinds 21, 22 and 20 to the
 * request's callback executor. Other kinds remove entries, cancel work, or forward results and
 * errors to listeners.
 */
package callbacks

import android.graphics.Bitmap
import android.media.MediaCodec
import android.media.MediaFormat
import android.net.Uri
import android.util.Log
import android.view.Surface
import android.view.ViewGroup
import android.view.ViewParent
import androidx.camera.core.impl.p2_2
import androidx.work.impl.WorkDatabase
import app.bridge3.TaskRecord
import app.bridge3.TrackingEvent
import capture.CameraLogger
import capture.CaptureFailure
import capture.ImageCapturer
import capture.InfoListener
import capture.ResponseHandler
import capturepipeline.BitmapCallbackTask
import capturepipeline.CaptureListenerAdapter
import capturepipeline.CaptureRequest
import capturepipeline.RequestQueue
import capturepipeline.RequestTracker
import checks.Preconditions
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation
import failures.RequestFailure
import failures.ResponseFailure
import handlers.RequestHandler
import hls.MediaChunk
import hls.MediaPeriod
import hls.StreamWrapper
import hlsplaylist.PlaylistTracker
import requests.PendingCall
import selection.Clause
import selection.Selectable
import selection.Selector
import app.speech.MainThreadResult
import app.speech.SpeechPlugin
import strictmode.FragmentPolicy
import strictmode.PolicyViolation
import java.util.Objects
import java.util.UUID
import java.util.concurrent.Executor
import java.util.concurrent.RejectedExecutionException
import org.json.JSONObject
import unnamed.InputSource
import unnamed.LoadingOverlay
import unnamed.ThreadChecks
import workmanager.UpdateOperation
import androidx.work.impl.model.Preference
import workutils.WorkCanceller

/** Runs one of several deferred actions, chosen by [kind], on [target] with [payload]. */
class ActionRunnable(@JvmField val kind: Int, @JvmField val target: Any?, @JvmField val payload: Any?) : Runnable {
    /**
     * Every branch returns or throws, so no case runs into the next one. Any kind outside 0 to 28,
     * including a negative one, reaches the else branch, which expects a SpeechPlugin target.
     */
    override fun run() {
        when (kind) {
            0 -> {
                val target = target as RecorderSink
                val arg = payload as androidx.concurrent.futures.CallbackToFutureAdapter.Completer<*>
                val receiver = target
                // Only the given completer is removed from the sink's completers; the others stay
                // registered.
                receiver.completers.remove(arg)
                return
            }

            1 -> {
                val target = target as Map.Entry<*, *>
                val arg = payload as InputSource.State
                // Only the entry's key is used; its value is ignored.
                val receiver = target
                (receiver.key as p2_2).a(arg)
                return
            }

            2 -> {
                val target = target as RecorderSink.Registry
                val arg = payload as p2_2
                val receiver = target
                val registry = receiver.entries
                registry.remove(arg)
                return
            }

            3 -> {
                val target = target as p2_2
                val arg = payload as InputSource.State
                val receiver = target
                receiver.a(arg)
                return
            }

            4 -> {
                val target = target as RecorderSink.CodecCallback
                val arg = payload as MediaCodec.CodecException
                val receiver = target
                val outer = receiver.outer
                // The choice depends on enum ordinals, so reordering the state enum changes which
                // states ignore codec errors. States 0, 7 and 8 drop the error. States 1 to 6
                // report it through fail with code 1 and the exception message. Any other ordinal
                // throws.
                when (outer.state.ordinal) {
                    0, 7, 8 -> {
                        return
                    }

                    1, 2, 3, 4, 5, 6 -> {
                        outer.fail(1, arg.message, arg)
                        return
                    }

                    else -> {
                        throw IllegalStateException("Unknown state: " + outer.state)
                    }
                }
            }

            5 -> {
                val target = target as RecorderSink.CodecCallback
                val arg = payload as MediaFormat
                val receiver = target
                // A format change that arrives after the codec was reset is logged and dropped
                // before the state is read.
                if (receiver.isReset) {
                    CameraLogger.warn(receiver.outer.tag, "Receives onOutputFormatChanged after codec is reset.")
                    return
                }
                val outer = receiver.outer
                when (outer.state.ordinal) {
                    0, 7, 8 -> {
                        return
                    }

                    1, 2, 3, 4, 5, 6 -> {
                        var callback: NativeAdCallbackTask? = null
                        var callbackExecutor: Executor? = null
                        val stateLock = receiver.outer.lock
                        // The callback and executor are read together under the lock so they form
                        // a matching pair; the execute call happens after the lock is released.
                        synchronized(stateLock) {
                            callback = receiver.outer.callback
                            callbackExecutor = receiver.outer.executor
                        }
                        try {
                            // Kind 6 then runs on the supplied executor with the saved callback
                            // and the new format.
                            callbackExecutor!!.execute(
                                ActionRunnable(
                                    6,
                                    callback,
                                    arg
                                )
                            )
                        } catch (rejectedExecutionException: RejectedExecutionException) {
                            // A rejected post is only logged, so that format change never reaches
                            // the callback.
                            CameraLogger.error(
                                receiver.outer.tag,
                                "Unable to post to the supplied executor.",
                                rejectedExecutionException
                            )
                        }
                        return
                    }

                    else -> {
                        throw IllegalStateException("Unknown state: " + receiver.outer.state)
                    }
                }
            }

            6 -> {
                val target = target as NativeAdCallbackTask
                val arg = payload as MediaFormat
                val receiver = target
                val codecId = RecorderSink.CodecCallback.CODEC_ID
                // The callback gets the value built from the format by c_2, not the MediaFormat
                // itself.
                receiver.onFormatChanged(com.google.gson.internal.c_2(arg, 19))
                return
            }

            7 -> {
                val target = target as NativeAdCallbackTask
                val arg = payload as AdResult
                val receiver = target
                val codecId = RecorderSink.CodecCallback.CODEC_ID
                receiver.deliver(arg)
                return
            }

            8 -> {
                val target = target as SurfaceSink
                val arg = payload as Surface
                val receiver = target
                receiver.onSurface(arg)
                return
            }

            9 -> {
                val target = target as PendingCall
                val arg = payload as TrackingEvent
                val receiver = target
                receiver.callback.onResult(arg)
                return
            }

            10 -> {
                val target = target as String
                val arg = payload as PolicyViolation
                val receiver = target
                val policy = FragmentPolicy.DEFAULT
                // Logs with the receiver string in the message, then throws the violation itself.
                // The thread running this action therefore ends with it unless something catches
                // it higher up.
                Log.e("FragmentStrictMode", "Policy violation with PENALTY_DEATH in $receiver", arg)
                throw arg
            }

            11 -> {
                val target = target as StreamWrapper
                val arg = payload as MediaChunk
                val receiver = target
                val callback = receiver.callback
                // The chunk's playlist URL is the key into the tracker's bundles. A URL with no
                // bundle makes the cast of the null lookup result throw.
                val uri: Uri = arg.playlistUrl
                (((callback as MediaPeriod.WrapperCallback).outer.playlistTracker as PlaylistTracker)
                    .bundles.get(uri) as PlaylistTracker.Bundle).refresh(true)
                return
            }

            12 -> {
                val target = target as UpdateOperation
                val arg = payload as UUID
                val receiver = target
                // The UUID is turned into its string form, which is the id passed to the
                // canceller.
                WorkCanceller.cancel(arg.toString(), receiver)
                return
            }

            13 -> {
                val target = target as WorkDatabase
                val arg = payload as UpdateOperation
                val receiver = target
                // Each unfinished work id is cancelled with the same operation.
                for (id in receiver.workSpecDao().getAllUnfinishedWork()) {
                    WorkCanceller.cancel(id, arg)
                }
                // The cancel-all time is stored only after the loop, so a failure while cancelling
                // leaves the old timestamp in place.
                val currentTimeMillis = System.currentTimeMillis()
                val preference = Preference("last_cancel_all_time_ms", currentTimeMillis)
                receiver.preferenceDao().insertPreference(preference)
                return
            }

            14 -> {
                val target = target as Selectable
                val arg = payload as Clause
                val receiver = target
                (receiver as Selector).select(arg, Unit)
                return
            }

            15 -> {
                val target = target as CaptureListenerAdapter
                val arg = payload as InfoListener
                val receiver = target
                val takePictureManager = receiver.requestTracker
                val processor = takePictureManager as RequestTracker
                // The main-thread check runs before anything else, so calling this off the main
                // thread fails even for an aborted request.
                ThreadChecks.Main.check()
                // For an aborted request the image is closed here, because no callback will take
                // ownership of it.
                if (processor.isAborted) {
                    arg.close()
                    return
                }
                // Throws unless the image-captured future has already finished, which enforces
                // that onImageCaptured comes before this final result.
                Preconditions.checkState(
                    processor.imageCaptured.future.isDone(),
                    "onImageCaptured() must be called before onFinalResult()"
                )
                // The tracker is marked completed on the main thread before the callback is posted
                // to the request's own executor as kind 21.
                processor.markCompleted()
                val trigger = processor.request
                val executor = trigger.callbackExecutor()
                executor.execute(
                    ActionRunnable(
                        21,
                        trigger,
                        arg
                    )
                )
                return
            }

            16 -> {
                val target = target as CaptureListenerAdapter
                val arg = payload as ImageCapturer.SaveResult
                val receiver = target
                val takePictureManager = receiver.requestTracker
                val processor = takePictureManager as RequestTracker
                ThreadChecks.Main.check()
                // Unlike kind 15, an aborted save result has nothing to close and is just dropped.
                if (processor.isAborted) {
                    return
                }
                Preconditions.checkState(
                    processor.imageCaptured.future.isDone(),
                    "onImageCaptured() must be called before onFinalResult()"
                )
                processor.markCompleted()
                val trigger = processor.request
                val executor = trigger.callbackExecutor()
                // Posts kind 22, which hands the save result to the on-disk callback.
                executor.execute(
                    ActionRunnable(
                        22,
                        trigger,
                        arg
                    )
                )
                return
            }

            17 -> {
                val target = target as CaptureListenerAdapter
                val arg = payload as Bitmap
                val receiver = target
                val takePictureManager = receiver.requestTracker
                val processor = takePictureManager as RequestTracker
                ThreadChecks.Main.check()
                // A bitmap skips the completion check and markCompleted; it is only forwarded
                // through BitmapCallbackTask while the request is not aborted.
                if (!processor.isAborted) {
                    val trigger = processor.request
                    val executor = trigger.callbackExecutor()
                    executor.execute(BitmapCallbackTask(trigger, arg))
                }
                return
            }

            18 -> {
                val target = target as CaptureListenerAdapter
                val arg = payload as CaptureFailure
                val receiver = target
                val takePictureManager = receiver.requestTracker
                val processor = takePictureManager as RequestTracker
                ThreadChecks.Main.check()
                if (!processor.isAborted) {
                    // A failure for an aborted request is dropped. Otherwise the same
                    // capture-before-result rule applies before kind 20 is posted.
                    Preconditions.checkState(
                        processor.imageCaptured.future.isDone(),
                        "onImageCaptured() must be called before onFinalResult()"
                    )
                    processor.markCompleted()
                    ThreadChecks.Main.check()
                    val trigger = processor.request
                    val executor = trigger.callbackExecutor()
                    executor.execute(
                        ActionRunnable(
                            20,
                            trigger,
                            arg
                        )
                    )
                }
                return
            }

            19 -> {
                val target = target as RequestQueue
                val arg = payload as RequestTracker
                val receiver = target
                // Drops this tracker from the queue's trackers.
                receiver.trackers.remove(arg)
                return
            }

            20 -> {
                val target = target as CaptureRequest
                val arg = payload as CaptureFailure
                val receiver = target
                // Exactly one of the two callbacks must be set. If both or neither are present,
                // execution falls through to the IllegalStateException. In the in-memory-only
                // case, only the non-null check runs before returning.
                val hasInMemoryCallback = receiver.inMemoryCallback() != null
                val hasOnDiskCallback = receiver.onDiskCallback() != null
                if (hasInMemoryCallback && !hasOnDiskCallback) {
                    Objects.requireNonNull(receiver.inMemoryCallback())
                    return
                }
                if (hasOnDiskCallback && !hasInMemoryCallback) {
                    // Only the on-disk callback receives the failure through onFailure.
                    val onDiskCallback: ResponseHandler = Objects.requireNonNull(receiver.onDiskCallback())
                    onDiskCallback.onFailure(arg)
                    return
                }
                throw IllegalStateException("One and only one callback is allowed.")
            }

            21 -> {
                val target = target as CaptureRequest
                val arg = payload as InfoListener
                val receiver = target
                Objects.requireNonNull(receiver.inMemoryCallback())
                Objects.requireNonNull(arg)
                return
            }

            22 -> {
                val target = target as CaptureRequest
                val arg = payload as ImageCapturer.SaveResult
                val receiver = target
                // Throws NullPointerException if the request has no on-disk callback, before the
                // save result is checked.
                val onDiskCallback: ResponseHandler = Objects.requireNonNull(receiver.onDiskCallback())
                Objects.requireNonNull(arg)
                onDiskCallback.onSaved(arg)
                return
            }

            23 -> {
                val target = target as LoadingOverlay
                val arg = payload as () -> Any?
                val receiver = target
                val initialState = LoadingOverlay.INITIAL_STATE
                // The overlay is removed only when its parent is a ViewGroup. The function is
                // invoked afterwards in every case, even when there is no parent.
                val parent: ViewParent? = receiver.parent
                val viewGroup = parent as? ViewGroup
                viewGroup?.removeView(receiver)
                arg.invoke()
                return
            }

            24 -> {
                val target = target as RequestHandler
                val arg = payload as kotlin.jvm.internal.Ref.ObjectRef<*>
                val receiver = target
                val requestCode = RequestHandler.REQUEST_CODE
                // The ref's element is read when this runs, so whatever was last stored in it
                // before then is the error reported.
                receiver.listener().onError(arg.element)
                return
            }

            25 -> {
                val target = target as RequestHandler
                val arg = payload as TaskRecord
                val receiver = target
                val requestCode = RequestHandler.REQUEST_CODE
                // A successful task record goes to the listener's onResult. Kinds 24, 26 and 27
                // send their various failure types to onError.
                receiver.listener().onResult(arg)
                return
            }

            26 -> {
                val target = target as RequestHandler
                val arg = payload as RequestFailure
                val receiver = target
                val requestCode = RequestHandler.REQUEST_CODE
                receiver.listener().onError(arg)
                return
            }

            27 -> {
                val target = target as RequestHandler
                val arg = payload as ResponseFailure
                val receiver = target
                val requestCode = RequestHandler.REQUEST_CODE
                receiver.listener().onError(arg)
                return
            }

            28 -> {
                val target = target as MainThreadResult
                val arg = payload
                val receiver = target
                // The payload is passed through without a cast, so a null payload is reported as a
                // null success value.
                receiver.delegate.success(arg)
                return
            }

            else -> {
                val target = target as SpeechPlugin
                val arg = payload as JSONObject?
                val receiver = target
                val methodChannel = receiver.channel
                // With no channel attached, the error object is dropped without being sent.
                if (methodChannel != null) {
                    methodChannel.invokeMethod("notifyError", JSONObjectInstrumentation.toString(arg!!))
                    return
                }
                return
            }
        }
    }
}
