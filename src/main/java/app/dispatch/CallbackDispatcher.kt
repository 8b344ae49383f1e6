/*
 * Stands in for many single-method callback interfaces at once, so one small object can be handed
 * to camera, media, event-store, credential, Firebase and Flutter channel APIs. Each instance
 * holds an integer selector and two untyped values; every shown method casts owner, and in most
 * branches payload too, to the types that method or branch expects. Methods shared by several
 * callbacks branch on kind, and the rest ignore it. A kind paired with values of the wrong types
 * fails with a ClassCastException only when the callback fires, not at construction. No other
 * state is kept, so the methods need no particular call order.
 */
package app.dispatch

import analytics.EventCollector
import analytics.EventSet
import analytics.EventStamp
import analytics.MetricsListener
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.os.CancellationSignal
import android.os.SystemClock
import android.view.Surface
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.camera.core.impl.d1_2
import androidx.camera.core.impl.e1
import androidx.camera.core.impl.e2_2
import androidx.camera.core.impl.f2_2
import androidx.camera.core.impl.g1_2
import androidx.concurrent.futures.c_2
import androidx.concurrent.futures.d_2
import androidx.media3.common.util.t_2
import androidx.media3.common.util.u_2
import bridge.BridgeError
import bridge.BridgeErrors
import bridgecallbacks.UnitReplyCallback
import callbacks.CallbackTarget
import camera.CameraHost
import camera.CameraLog
import camera.CameraSession
import camera.InitRunnable
import camera.SurfaceRequestHandle
import capture.CaptureSession
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.Task
import com.google.firebase.appcheck.debug.internal.DebugAppCheckProvider
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler
import com.google.firebase.remoteconfig.internal.ConfigRealtimeHttpClient
import com.newrelic.agent.android.instrumentation.LogInstrumentation
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation
import credentials.CancellationRunner
import credentials.CredentialErrors
import dev.fluttercommunity.workmanager.BackgroundWorker
import eventstore.DatabaseFunction
import eventstore.SqlEventRepository
import events.DroppedEvent
import executors.ExecutorSource
import files.FileCallback
import imaging.FrameHandler
import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugins.firebase.crashlytics.ElfBuildIdReader
import io.flutter.plugins.firebase.crashlytics.generated.b_2
import io.flutter.plugins.firebase.messaging.FlutterFirebaseMessagingPlugin
import io.meltavan.sdk.sponsoredagent.SponsoredAgentActivity
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.util.Date
import java.util.Objects
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import media.EventFlags
import media.PlayerInstance
import media.TrackFormat
import password.SavePasswordController
import preview.CompleterConsumer
import preview.PendingValue
import preview.TexturePreview
import publickey.CreatePublicKeyController
import publickey.CreatePublicKeyFailure
import runnables.PairRunnable
import signin.BeginSignInController
import signin.BeginSignInFailure
import signin.BooleanReplyCallback
import signinintent.SignInIntentController
import signinintent.SignInIntentFailure
import slaves.SlaveManager
import slaves.TensorNameMap
import source.LoadData
import sync.GuardedBlock
import tasks.PostedTask
import unnamed.CodecInfo
import unnamed.CodecLookup
import unnamed.EdgeInsets
import unnamed.RunnableDispatcher
import unnamed.ScoreFunction
import util.ValuePair
import viewinsets.InsetsListener
import viewinsets.InsetsSnapshot

/**
 * Implements many callback interfaces in one class. [kind] selects the behaviour of a method that
 * several callbacks share; [owner] and [payload] are the values the callback works on.
 */
class CallbackDispatcher(
    val kind: Int,
    val owner: Any?,
    val payload: Any?
) : InsetsListener, t_2, u_2, FileCallback, CallbackTarget, OnFailureListener, Continuation<Any?, Any?>, GuardedBlock, e1, DatabaseFunction, d_2, e2_2, BasicMessageChannel.Reply<Any?>, OnCompleteListener<Any?>, ElfBuildIdReader.StreamSource, ScoreFunction {

    /**
     * The name map and file are stored on the slave before onReady runs, so the ready callback
     * sees both; a null onReady leaves only the two assignments.
     */
    override fun onFile(file: File) {
        val slave = owner as SlaveManager.Slave
        val nameMap = payload as TensorNameMap
        slave.nameMap = nameMap
        slave.file = file
        slave.onReady?.run()
    }

    /**
     * Runs the statement passed in as payload first, then moves every event with sixteen or more
     * attempts into the dropped-event counts and deletes those rows. The counting query must run
     * before the DELETE, or every count would be zero. Example: three rows for transport "a" with
     * 16, 17 and 20 attempts give one recordDropped(3, MAX_RETRIES_REACHED, "a"). Always returns
     * null.
     */
    override fun apply(input: Any?): Any? {
        val store = owner as SqlEventRepository
        val sql = payload as String
        val database = input as SQLiteDatabase
        database.compileStatement(sql).execute()
        val cursor = SQLiteInstrumentation.rawQuery(
            database,
            "SELECT COUNT(*), transport_name FROM events WHERE num_attempts >= 16 GROUP BY transport_name",
            null
        )
        // The finally block closes the cursor even when recordDropped throws partway through the
        // rows.
        try {
            while (cursor.moveToNext()) {
                val count = cursor.getInt(0)
                val transportName = cursor.getString(1)
                store.recordDropped(count.toLong(), DroppedEvent.Reason.MAX_RETRIES_REACHED, transportName)
            }
        } finally {
            cursor.close()
        }
        // Uses the same threshold as the counting query, so exactly the rows that were counted are
        // removed.
        database.compileStatement("DELETE FROM events WHERE num_attempts >= 16").execute()
        return null
    }

    /**
     * The incoming source is not used; kind 16 passes a CameraSession to the callback and every
     * other kind passes a CaptureSession.
     */
    override fun b(source: f2_2) {
        when (kind) {
            16 -> {
                val session = owner as CameraSession
                val callback = payload as e2_2
                callback.b(session)
            }
            else -> {
                val session = owner as CaptureSession
                val callback = payload as e2_2
                callback.b(session)
            }
        }
    }

    /**
     * Pads the view by the left, right and bottom of the systemInsets, with a top of zero, and
     * moves the label down by the top inset instead.
     */
    override fun onApplyInsets(view: View, insets: InsetsSnapshot): InsetsSnapshot {
        val label = owner as TextView
        val activity = payload as SponsoredAgentActivity
        val impl = insets.impl
        val systemInsets = impl.getInsets(130)
        val imeInsets = impl.getInsets(8)
        // The bottom padding follows whichever is taller; the top is handled by the label's margin.
        val padding = EdgeInsets.of(systemInsets.left, 0, systemInsets.right, Math.max(systemInsets.bottom, imeInsets.bottom))
        val left = padding.left
        val top = padding.top
        val right = padding.right
        val bottom = padding.bottom
        // Example: a system bottom of 48 and an imeInsets bottom of 300 give a bottom padding of
        // 300; with an imeInsets bottom of 0 it falls back to 48.
        view.setPadding(left, top, right, bottom)
        val params = label.layoutParams as FrameLayout.LayoutParams
        // The label's top margin is activity.k(8) plus the top of a third insets type, read
        // separately from the padding values.
        val topInset = impl.getInsets(129).top
        params.topMargin = activity.k(8) + topInset
        label.layoutParams = params
        // Returns the result of impl.inset for the same four amounts, with a top of zero since
        // padding.top is always 0 here.
        return impl.inset(padding.left, top, right, bottom)
    }

    /**
     * Combines the flags with the collector's event times into one EventSet and passes it, with
     * the player, to the listener, which must be a MetricsListener.
     */
    override fun d(listener: Any?, flags: EventFlags) {
        val collector = owner as EventCollector
        val player = payload as PlayerInstance
        val events = EventSet(flags, collector.eventTimes)
        (listener as MetricsListener).onEvents(player, events)
    }

    /**
     * Both branches return null; kind 9 deletes events by id, and any other kind records
     * per-transport dropped counts from a map.
     */
    override fun execute(): Any? {
        when (kind) {
            9 -> {
                val task = owner as PostedTask
                val messageIds = payload as ArrayList<*>
                val messageStore = task.eventStore as SqlEventRepository
                // An empty id list skips the DELETE, so no statement with an empty IN clause is
                // built.
                if (messageIds.iterator().hasNext()) {
                    messageStore.getDatabase().compileStatement("DELETE FROM events WHERE _id in ${SqlEventRepository.toInClause(messageIds)}").execute()
                }
            }
            else -> {
                val task = owner as PostedTask
                val unsentMessageEventsPerTransport = payload as HashMap<*, *>
                // Keys must be transport names and values Int counts; for example {"x": 2} records
                // two dropped events for "x".
                for (entry in unsentMessageEventsPerTransport.entries) {
                    (task.eventRepository as SqlEventRepository).recordDropped(
                        (entry.value as Int).toLong(),
                        DroppedEvent.Reason.INVALID_PAYLOD,
                        entry.key as String
                    )
                }
            }
        }
        return null
    }

    /**
     * Forwards the proxy to the bound target together with the two values config derives from that
     * same proxy.
     */
    override fun f(proxy: d1_2) {
        val handler = owner as FrameHandler.Binding
        val config = payload as g1_2
        handler.target.onFrame(proxy, config.h(proxy), config.a(proxy))
    }

    /**
     * Scores a codec 1 or 0 for the payload format.
     */
    override fun score(item: Any?): Int {
        val context = owner as Context
        val format = payload as TrackFormat
        val codecInfo = item as CodecInfo
        val mimeType = codecInfo.mimeType
        // A codec whose MIME type matches neither the format's sample MIME type nor its
        // alternative scores 0 without further checks.
        if (mimeType != format.sampleMimeType && mimeType != CodecLookup.alternativeMimeType(format)) {
            return 0
        }
        // Both checks must pass for a 1; a supported but not preferred codec still scores 0.
        if (codecInfo.isFormatSupported(context, format, false) && codecInfo.isFormatPreferred(format)) {
            return 1
        }
        return 0
    }

    /**
     * Called with a fresh completer and returns a label string, or null for kind 14; each branch
     * arranges for the completer to be finished later.
     */
    override fun i(completer: c_2.a): Any? {
        return when (kind) {
            14 -> {
                val future = owner as c_2.c_3
                val worker = payload as BackgroundWorker
                val done = AtomicBoolean(false)
                // One listener object, sharing a single AtomicBoolean, is added to both the future
                // and worker.o, both on the worker's executor.
                val listener = RunnableDispatcher(future, worker, done, completer, 10)
                val executor = worker.q
                future.addListener(listener, executor)
                worker.o.addListener(listener, executor)
                null
            }
            15 -> {
                val host = owner as CameraHost
                val context = payload as Context
                val executor = host.executor
                // The start time is read before the init runnable is submitted and is passed to it
                // with the completer.
                val elapsedRealtime = SystemClock.elapsedRealtime()
                executor.execute(InitRunnable(host, context, executor, 1, completer, elapsedRealtime))
                "CameraX initInternal"
            }
            17 -> {
                val request = owner as SurfaceRequestHandle
                val completerRef = payload as AtomicReference<Any?>
                // Only stores the completer, so code holding the same AtomicReference can complete
                // it later; the label includes the request's hash code.
                completerRef.set(completer)
                "SurfaceRequest-surface-recreation(" + request.hashCode() + ")"
            }
            27 -> {
                val pendingValue = owner as PendingValue
                val previous = pendingValue.pending
                if (previous != null) {
                    // A newer value replaces the one still waiting, so its completer is cancelled.
                    val previousCompleter = Objects.requireNonNull(previous.first) as c_2.a
                    previousCompleter.c()
                }
                // The new completer and payload become the pending pair, replacing any earlier
                // pair after its completer was cancelled.
                pendingValue.pending = ValuePair(completer, payload)
                "PendingValue $payload"
            }
            else -> {
                val preview = owner as TexturePreview
                val surface = payload as Surface
                CameraLog.debug("TextureViewImpl", "Surface set on Preview.")
                // The completer reaches provideSurface wrapped in a CompleterConsumer, run on the
                // default executor.
                preview.surfaceRequest.provideSurface(surface, ExecutorSource.defaultExecutor(), CompleterConsumer(completer, 1))
                "provideSurface[request=" + preview.surfaceRequest + " surface=" + surface + "]"
            }
        }
    }

    /**
     * Records the loaded format as pending for the matching track type, but only when the event
     * time has a period id.
     */
    override fun invoke(listener: Any?) {
        val eventTime = owner as EventStamp
        val loadData = payload as LoadData
        val metricsListener = listener as MetricsListener
        val periodId = eventTime.periodId
        if (periodId != null) {
            // A null format on the load data throws here rather than storing a null pending
            // format.
            val format = loadData.format!!
            val reason = loadData.selectionReason
            val sessionId = metricsListener.sessionTracker.sessionIdFor(eventTime.timeline, periodId)
            val pending = MetricsListener.PendingFormat(format, reason, sessionId)
            // The pending slot depends on the track type of the loaded data.
            when (loadData.trackType) {
                0, 2 -> metricsListener.pendingVideoFormat = pending
                1 -> metricsListener.pendingAudioFormat = pending
                3 -> metricsListener.pendingTextFormat = pending
            }
        }
    }

    override fun onComplete(task: Task<Any?>) {
        // All handling is passed to the plugin's static p together with the channel result and the
        // finished task.
        FlutterFirebaseMessagingPlugin.p(owner as FlutterFirebaseMessagingPlugin, payload as MethodChannel.Result, task)
    }

    /**
     * Kind 5 hands the failure to DebugAppCheckProvider; the credential kinds turn it into a typed
     * error, and any other kind adds a token-fetch failure to the diagnostics list.
     */
    override fun onFailure(e: Exception) {
        // Both defaults are set up front, and each credential branch may overwrite only the one it
        // uses.
        var createErrorType = "CREATE_INTERRUPTED"
        var getErrorType = "GET_INTERRUPTED"
        when (kind) {
            5 -> DebugAppCheckProvider.a(owner as DebugAppCheckProvider, payload as String, e)
            12 -> {
                val controller = owner as BeginSignInController
                val signal = payload as CancellationSignal
                // Only the listed status codes count as an interruption.
                if (e is ApiException) {
                    if (!CredentialErrors.interruptedStatusCodes.contains(e.statusCode)) {
                        getErrorType = "GET_NO_CREDENTIALS"
                    }
                } else {
                    getErrorType = "GET_NO_CREDENTIALS"
                }
                val message = "During begin sign in, failure response from one tap: " + e.message
                val error = CredentialErrors.getError(getErrorType, message)
                // The failure runnable is delivered through runUnlessCanceled, so a cancelled
                // signal suppresses it.
                CancellationRunner.runUnlessCanceled(signal, BeginSignInFailure(controller, error, 0))
            }
            18 -> {
                val controller = owner as SavePasswordController
                val signal = payload as CancellationSignal
                // Same rule as kind 12: an ApiException whose status code is not in the
                // interrupted set, or any other exception, becomes CREATE_UNKNOWN.
                if (e is ApiException) {
                    if (!CredentialErrors.interruptedStatusCodes.contains(e.statusCode)) {
                        createErrorType = "CREATE_UNKNOWN"
                    }
                } else {
                    createErrorType = "CREATE_UNKNOWN"
                }
                val message = "During save password, found password failure response from one tap " + e.message
                val error = CredentialErrors.createError(createErrorType, message)
                CancellationRunner.runUnlessCanceled(signal, PairRunnable(6, controller, error))
            }
            21 -> {
                val controller = owner as CreatePublicKeyController
                val signal = payload as CancellationSignal
                // Non-API exceptions and unlisted status codes become CREATE_UNKNOWN; listed codes
                // keep CREATE_INTERRUPTED.
                if (e is ApiException) {
                    if (!CredentialErrors.interruptedStatusCodes.contains(e.statusCode)) {
                        createErrorType = "CREATE_UNKNOWN"
                    }
                } else {
                    createErrorType = "CREATE_UNKNOWN"
                }
                val message = "During create public key credential, fido registration failure: " + e.message
                val error = CredentialErrors.createError(createErrorType, message)
                CancellationRunner.runUnlessCanceled(signal, CreatePublicKeyFailure(controller, error, 0))
            }
            23 -> {
                val controller = owner as SignInIntentController
                val signal = payload as CancellationSignal
                // Follows the kind 12 rule, producing GET_NO_CREDENTIALS unless the status code is
                // in the interrupted set.
                if (e is ApiException) {
                    if (!CredentialErrors.interruptedStatusCodes.contains(e.statusCode)) {
                        getErrorType = "GET_NO_CREDENTIALS"
                    }
                } else {
                    getErrorType = "GET_NO_CREDENTIALS"
                }
                val message = "During get sign-in intent, failure response from one tap: " + e.message
                val error = CredentialErrors.getError(getErrorType, message)
                CancellationRunner.runUnlessCanceled(signal, SignInIntentFailure(controller, error, 0))
            }
            else -> {
                val diagnostics = owner as ArrayList<String>
                val callback = payload as b_2
                LogInstrumentation.d("PelvenoPlugin", "diagnose: failed to fetch FCM token", e)
                // The failure is recorded as a marker in the list, and the callback then still
                // receives a success result built from that list.
                diagnostics.add("FCM_TOKEN_FETCH_FAILED")
                callback.invoke(Result.success(diagnostics.g()))
            }
        }
    }

    @Throws(IOException::class)
    override fun open(): InputStream {
        // Opens the entry's stream through ElfBuildIdReader.b for the zip file in owner and the
        // entry in payload.
        return ElfBuildIdReader.b(owner as ZipFile, payload as ZipEntry)
    }

    /**
     * Decodes a Flutter channel reply: a non-list reply is a connection error for the channel
     * named in payload, a list with more than one element carries code, message and details, and a
     * single-element list carries the value.
     */
    override fun reply(message: Any?) {
        when (kind) {
            19 -> {
                val callback = owner as BooleanReplyCallback
                val channelName = payload as String
                if (message is List<*>) {
                    // More than one element means the Flutter side replied with an error.
                    if (message.size > 1) {
                        // Example: ["E1", "bad", null] gives a failure with BridgeError("E1",
                        // "bad", null).
                        val code = message[0] as String
                        val errorMessage = message[1] as String
                        val details = message[2] as String?
                        callback.invoke(Result.failure<Boolean>(BridgeError(code, errorMessage, details)))
                    } else if (message[0] == null) {
                        callback.invoke(
                            Result.failure<Boolean>(
                                BridgeError("null-error", "Flutter api returned null value for non-null return value.", "")
                            )
                        )
                    } else {
                        val value = message[0] as Boolean
                        callback.invoke(Result.success(value))
                    }
                } else {
                    callback.invoke(Result.failure<Boolean>(BridgeErrors.connectionError(channelName)))
                }
            }
            else -> {
                val callback = owner as UnitReplyCallback
                val channelName = payload as String
                if (message is List<*>) {
                    if (message.size > 1) {
                        val code = message[0] as String
                        val errorMessage = message[1] as String
                        val details = message[2] as String?
                        callback.invoke(Result.failure<Unit>(BridgeError(code, errorMessage, details)))
                    } else {
                        // For a Unit result the single element is not read, so a reply of [null]
                        // is still a success.
                        callback.invoke(Result.success(Unit))
                    }
                } else {
                    // Example: a null reply, which is not a List, produces the connection error
                    // for the channel name.
                    callback.invoke(Result.failure<Unit>(BridgeErrors.connectionError(channelName)))
                }
            }
        }
    }

    /**
     * Kind 6 passes a Date and kind 7 a String map to ConfigFetchHandler; any other kind passes a
     * second Task to ConfigRealtimeHttpClient. The delegate's return value becomes the
     * continuation result.
     */
    @Suppress("UNCHECKED_CAST")
    override fun then(task: Task<Any?>): Any? {
        return when (kind) {
            6 -> ConfigFetchHandler.c(owner as ConfigFetchHandler, payload as Date, task)
            7 -> ConfigFetchHandler.d(owner as ConfigFetchHandler, payload as HashMap<String, String>, task)
            else -> ConfigRealtimeHttpClient.a(owner as ConfigRealtimeHttpClient, payload as Task<Any?>, task)
        }
    }
}
