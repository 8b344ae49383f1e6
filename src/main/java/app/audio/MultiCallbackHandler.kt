/*
 * Implements many single-method callback interfaces in one class: Flutter method calls, Play
 * services task listeners, future resolvers, camera callbacks and others. Each instance carries
 * two untyped values, first and second, which each entry point casts to the types it expects, so a
 * mismatched pair throws ClassCastException. apply, attachCompleter and onFailure branch on kind,
 * and the other entry points never read it. The Flutter branch drives the language picker of
 * LiveTextTranslationActivity: it serves the configuration and ready calls and applies the
 * language chosen on complete.
 */
package app.audio

import android.content.Context
import android.os.Handler
import androidx.camera.core.impl.g2_2
import androidx.camera.core.impl.j3_2
import androidx.camera.core.impl.k1_2
import androidx.camera.core.impl.z0_2
import androidx.concurrent.futures.CallbackToFutureAdapter
import co.fentenor.geniechat.LiveTextTranslationActivity
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.Task
import com.google.common.util.concurrent.ListenableFuture
import com.iab.omid.library.velocity.adsession.JavaScriptSessionService
import f0.j2_2
import f0.m2_2
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import unnamed.c9
import unnamed.n6_2
import unnamed.ya
import unnamed.za
import java.util.Locale
import java.util.Objects
import java.util.concurrent.Executor
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference
import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function1
import kotlin.text.Regex

// region MultiCallbackHandler
/** Shared callback implementation; [kind] selects which behaviour each entry point runs. */
class MultiCallbackHandler(
    val kind: Int,
    val first: Any?,
    val second: Any?,
) : MethodChannel.MethodCallHandler,
    OnCompleteListener<Any?>,
    OnFailureListener,
    JavaScriptSessionService.TearDownHandler,
    m2_2,
    CallbackToFutureAdapter.Resolver<Any?>,
    b9.a0,
    androidx.media3.common.util.k_2<Any?>,
    l0.a<Any?, Any?>,
    androidx.camera.core.impl.e1 {

    /**
     * Passes the request's a and b, together with the callback, to g on the incoming object.
     */
    override fun accept(input: Any?) {
        val request = first as s8.g0_2
        val callback = second as s8.x
        (input as s8.h0_2).g(request.a, request.b, callback)
    }

    /**
     * kind 17, 14 and 11 each have their own branch, and every other kind is treated as the
     * surface-list case.
     */
    override fun apply(input: Any?): ListenableFuture<*>? {
        return when (kind) {
            17 -> {
                val flashTask = first as ya.z.f_2
                val completer = second as CallbackToFutureAdapter.Completer<*>
                // Three seconds becomes 3000 ms, which is passed with the completer and the flash
                // task's scheduler.
                val timeoutMillis = TimeUnit.SECONDS.toMillis(3L)
                val scheduler: ScheduledExecutorService = flashTask.c
                CallbackToFutureAdapter.getFuture(
                    com.google.firebase.remoteconfig.internal.c_2(completer, scheduler, timeoutMillis, 4),
                )
            }
            14 -> {
                val session = first as ya.b1
                val resources = second as g2_2
                // Order matters: close, then resources.a(), then release, whose return value
                // becomes this branch's result.
                session.close()
                resources.a()
                session.release()
            }
            11 -> {
                val callback = first as c9.m
                val configs = second as List<*>
                val imageResource = callback.c as qi.j
                // Both values come from the first config, with defaults of 100 and 0;
                // requireNonNull throws if a lookup still yields null.
                val jpegQuality: Int = Objects.requireNonNull<Int>((configs[0] as z0_2).b.g(z0_2.j, 100) as Int?)
                val rotation: Int = Objects.requireNonNull<Int>((configs[0] as z0_2).b.g(z0_2.i, 0) as Int?)
                val pipeline = (imageResource.b as c9.f).v_3
                // A missing pipeline yields a failed future from l0.m_2.a instead of throwing.
                val result: ListenableFuture<*> = if (pipeline != null) {
                    pipeline.a.a(jpegQuality, rotation)
                } else {
                    l0.m_2.a(Exception("Failed to take picture: pipeline is not ready."))
                }
                result
            }
            else -> {
                val session = first as ya.g2
                val surfaceFutures = second as ArrayList<*>
                val obtainedSurfaces = input as List<*>
                f0.m1_2.a("SyncCaptureSessionBase", "[$session] getSurface done with results: $obtainedSurfaces")
                // Assumes obtainedSurfaces lines up index for index with surfaceFutures: for
                // results [s1, null, s3], the failure names surfaceFutures[1].
                val result: ListenableFuture<*> = if (obtainedSurfaces.isEmpty()) {
                    l0.m_2.a(IllegalArgumentException("Unable to open capture session without surfaces"))
                } else if (obtainedSurfaces.contains(null)) {
                    val failedFuture = surfaceFutures[obtainedSurfaces.indexOf(null)]
                    l0.m_2.a(k1_2.a("Surface closed", failedFuture as k1_2))
                } else {
                    // Only a list with no null entries reaches l0.j.e.
                    l0.j.e(obtainedSurfaces)
                }
                result
            }
        }
    }

    override fun c(input: j2_2.f_2) {
        val downstreamProcessor = first as q0.e_2
        val detectionPass = second as j2_2
        val algorithm = input
        // YUV is chosen only when both checks are true; otherwise DEFAULT.
        val processingAlgorithm = if (detectionPass.c.a() && algorithm.e()) {
            s0.e_2.e_3.YUV
        } else {
            s0.e_2.e_3.DEFAULT
        }
        val realtimeDerivativeProcessor = downstreamProcessor.a
        // These two calls run on every callback, even when the algorithm is unchanged.
        s0.e_2.d(realtimeDerivativeProcessor.a, true)
        s0.e_2.c(realtimeDerivativeProcessor.c)
        // Reference comparison: l is reassigned and k(m) called only when the choice differs from
        // the current one.
        if (realtimeDerivativeProcessor.l !== processingAlgorithm) {
            realtimeDerivativeProcessor.l = processingAlgorithm
            realtimeDerivativeProcessor.k(realtimeDerivativeProcessor.m)
        }
    }

    override fun f(input: androidx.camera.core.impl.d1_2) {
        val captureResultListener = first as v0.f_2.a
        val recordingProgressListener = second as e0.e_2
        // Forwards the input together with two values that recordingProgressListener derives from
        // that same input.
        captureResultListener.a.u(
            input,
            recordingProgressListener.h(input),
            recordingProgressListener.a(input),
        )
    }

    override fun h(): Array<b9.v_2> {
        val request = first as s8.p_2
        val captureRequest = second as u7.u_2
        // Always returns one element: y9.m_2 built from request.d.c(...) when request.d.b(...)
        // accepts the request, otherwise s8.p_2.b_2 of the request.
        val audioTask: b9.v_2 = if (request.d.b(captureRequest)) {
            y9.m_2(request.d.c(captureRequest), null)
        } else {
            s8.p_2.b_2(captureRequest)
        }
        return arrayOf(audioTask)
    }

    /**
     * Each kind hands the completer to work that resolves it later and returns the debug tag that
     * CallbackToFutureAdapter shows for the future; kind 13 returns Unit.
     */
    override fun attachCompleter(completer: CallbackToFutureAdapter.Completer<Any?>): Any? {
        return when (kind) {
            6 -> {
                val captureBundle = first as q0.h_2
                val input = second as q0.g_2
                captureBundle.a.execute(mb.t_2(captureBundle, input, completer))
                "InternalImageProcessor#process ${input.hashCode()}"
            }
            13 -> {
                val executor = first as Executor
                val enableProvider = second as Function0<*>
                // One flag is shared by the cancellation listener and the executed task, so each
                // can see what the other has done.
                val enabled = AtomicBoolean(false)
                completer.addCancellationListener(xb.p_2(enabled, 1), xb.h_2.INSTANCE)
                executor.execute(xb.q_2(enabled, completer, enableProvider, 1))
                Unit
            }
            15 -> {
                val captureTask = first as ya.z.d_2
                val configBuilder = second as z0_2.a
                // The completer is wrapped into a callback registered on the config builder.
                configBuilder.b(ya.a0(captureTask, completer))
                "submitStillCapture"
            }
            16 -> {
                val flashTask = first as ya.z.f_2
                val reference = second as AtomicReference<*>
                // The work runs on the k0.b_2.d() executor and gets the shared reference and the
                // completer.
                k0.b_2.d().execute(io.flutter.plugins.webviewflutter.g0_2(flashTask, reference, completer, 29))
                "OnScreenFlashStart"
            }
            18 -> {
                val controller = first as ya.q1
                val action = second as f0.h0_2
                // The focus and metering work runs on the controller's own executor b.
                controller.b.execute(ya.l1(controller, completer, action, 0))
                "startFocusAndMetering"
            }
            20 -> {
                val cameraProvider = first as za.g
                val camera = second as f0.z
                // Building and chaining the initialize future happens under cameraProvider.a's
                // lock, so concurrent callers do it one at a time.
                synchronized(cameraProvider.a) {
                    val initialize = l0.e_2.a(cameraProvider.d)
                    val initializeFuture = l0.j.j(
                        initialize,
                        qi.j(za.j(camera), 23),
                        k0.b_2.a(),
                    )
                    l0.j.a(
                        initializeFuture,
                        za.i(completer, camera),
                        k0.b_2.a(),
                    )
                }
                "ProcessCameraProvider-initializeCameraX"
            }
            else -> {
                val videoCapture = first as z0.i1_2
                val sessionConfigBuilder = second as j3_2.b_2
                val completerHash = completer.hashCode()
                // The completer's hash is stored under the stream-update key, and the returned tag
                // repeats it in hex: hash 255 gives
                // "androidx.camera.video.VideoCapture.streamUpdate[0xff]".
                sessionConfigBuilder.b_4.g.a.put("androidx.camera.video.VideoCapture.streamUpdate", completerHash)
                val surfaceUpdated = AtomicBoolean(false)
                val surfaceCallback = z0.k1_2(videoCapture, surfaceUpdated, completer, sessionConfigBuilder)
                // On cancellation, the listener receives the same flag, builder and callback that
                // are registered on the builder below.
                completer.addCancellationListener(ya.l1(surfaceUpdated, sessionConfigBuilder, surfaceCallback, 9), k0.b_2.a())
                sessionConfigBuilder.b_4.b(surfaceCallback)
                String.format(
                    "%s[0x%x]",
                    "androidx.camera.video.VideoCapture.streamUpdate",
                    completer.hashCode(),
                )
            }
        }
    }

    /**
     * Handles "complete", "configuration" and "ready"; any other method gets notImplemented.
     */
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        val activity = first as LiveTextTranslationActivity
        val channel = second as MethodChannel
        when (call.method) {
            "complete" -> {
                val arguments = call.arguments
                // code stays null when the arguments are not a map or hold no string under "code".
                val code = (arguments as? Map<*, *>)?.get("code") as? String
                val completed = activity.languages.firstOrNull { it.code == code }
                // The call is answered before any dialog or language work, so the Dart side does
                // not wait for it.
                result.success(null)
                // Checked before dismiss: changes apply only if a dialog was showing and the code
                // matched a known language.
                val wasShowing = activity.languageDialog != null
                activity.languageDialog?.dismiss()
                if (wasShowing && completed != null) {
                    val contentDescription = completed.name
                    val selected = completed.code
                    // Drops entries equal to the selection after normalizeLanguageCode, puts the
                    // selection first and keeps five: recent [fr, de, es, it, pt] plus ja gives
                    // [ja, fr, de, es, it].
                    val recentLanguages = (
                        (activity.pickerArguments["recentLanguageCodes"] as? List<*>)?.filterIsInstance<String>()
                            ?: emptyList()
                        ).filter {
                            LiveTextTranslationActivity.normalizeLanguageCode(it) !=
                                LiveTextTranslationActivity.normalizeLanguageCode(selected)
                        }
                    activity.pickerArguments["recentLanguageCodes"] =
                        (listOf(selected) + recentLanguages).take(5)
                    // Chooses which side the selection replaces: source when true, target
                    // otherwise.
                    val allowInput = activity.isSelectingSource
                    if (activity.rememberRecentLanguages) {
                        // The stored list uses trim and lowercase, not normalizeLanguageCode; a
                        // blank code skips saving.
                        val normalized = selected.trim().lowercase(Locale.ROOT)
                        if (normalized.isNotEmpty()) {
                            // Stored "de, fr,,de" with selection "FR" trims to [de, fr, de],
                            // dedupes to [de, fr], drops fr and saves "fr,de".
                            val updatedCodes = buildList {
                                add(normalized)
                                addAll(
                                    activity.getSharedPreferences("translation_camera_preferences", Context.MODE_PRIVATE)
                                        .getString("recent_language_codes", null)
                                        .orEmpty()
                                        .split(',')
                                        .map(String::trim)
                                        .filter { it.isNotEmpty() }
                                        .distinct()
                                        .take(5)
                                        .filter { it != normalized },
                                )
                            }.take(5)
                            // apply() writes asynchronously and reports no failure here.
                            activity.getSharedPreferences("translation_camera_preferences", Context.MODE_PRIVATE)
                                .edit()
                                .putString("recent_language_codes", updatedCodes.joinToString(","))
                                .apply()
                        }
                    }
                    // Choosing the current source only resumes, choosing the current target swaps
                    // the pair, and anything else becomes the new source; if both codes are equal,
                    // the first match wins.
                    if (allowInput) {
                        when (selected) {
                            activity.sourceLanguageCode -> activity.resumeTranslation()
                            activity.targetLanguageCode -> activity.applyLanguages(
                                activity.targetLanguageCode,
                                activity.targetLanguageName,
                                activity.sourceLanguageCode,
                                activity.sourceLanguageName,
                            )
                            else -> activity.applyLanguages(
                                selected,
                                contentDescription,
                                activity.targetLanguageCode,
                                activity.targetLanguageName,
                            )
                        }
                    } else {
                        // Mirrors the branch above for the target side: the current target
                        // resumes, the current source swaps, anything else becomes the new target.
                        when (selected) {
                            activity.targetLanguageCode -> activity.resumeTranslation()
                            activity.sourceLanguageCode -> activity.applyLanguages(
                                activity.targetLanguageCode,
                                activity.targetLanguageName,
                                activity.sourceLanguageCode,
                                activity.sourceLanguageName,
                            )
                            else -> activity.applyLanguages(
                                activity.sourceLanguageCode,
                                activity.sourceLanguageName,
                                selected,
                                contentDescription,
                            )
                        }
                    }
                }
            }
            "configuration" -> result.success(
                activity.buildConfiguration() + mapOf("deferredPresentation" to true),
            )
            "ready" -> {
                // Marked ready first; a dialog requested earlier is then pushed to the picker with
                // "show".
                activity.isPickerReady = true
                result.success(null)
                if (activity.languageDialog != null) {
                    channel.invokeMethod("show", activity.buildConfiguration())
                }
            }
            else -> result.notImplemented()
        }
    }

    override fun onComplete(task: Task<Any?>) {
        val activity = first as LiveTextTranslationActivity
        val completedResult = second as nk.c_2
        // The task itself is ignored; only the result stored in second is handed to the activity.
        activity.onTaskCompleted(completedResult)
    }

    override fun onFailure(exception: Exception) {
        when (kind) {
            2 -> {
                val activity = first as LiveTextTranslationActivity
                val request = second as LiveTextTranslationActivity.PendingRequest
                // Removing the entry means each callback runs at most once, each receiving null;
                // an unknown request does nothing.
                val callbacks = activity.pendingCallbacks.remove(request) as List<*>?
                for (callback in callbacks ?: emptyList<Any?>()) {
                    (callback as Function1<Any?, *>).invoke(null)
                }
            }
            else -> {
                val secondary = first as Executor
                val primary = second as u5.p_2
                val status = kotlin.jvm.internal.Ref.ObjectRef<Any?>()
                // The default status wraps the message, and it is replaced only for ApiException
                // status 16 whose message contains "called too frequently".
                status.element = x5.i_2(exception.message)
                if (exception is ApiException && exception.statusCode == 16) {
                    val message = exception.message
                    if (message != null && message.contains("called too frequently")) {
                        val retryMessage = exception.message
                        // Defaults to 600000 ms (10 minutes); "...retry later after 5 minutes."
                        // gives 300000 ms, while other wording or a number too large for Int keeps
                        // the default.
                        var retryDelayMillis = 600000L
                        if (retryMessage != null) {
                            val minutes = Regex(
                                "^SignalCredentialState has been called too frequently\\. Please retry later after (\\d+) minutes\\.$",
                            ).find(retryMessage)?.groups?.get(1)?.value?.toIntOrNull()
                            if (minutes != null) {
                                retryDelayMillis = TimeUnit.MINUTES.toMillis(minutes.toLong())
                            }
                        }
                        status.element = x5.f_2(retryDelayMillis, exception.message)
                    }
                }
                // The final status is handed to a6.k_2 together with primary and runs on the
                // secondary executor.
                secondary.execute(a6.k_2(primary, status, 3))
            }
        }
    }

    /**
     * Posts the work onto the handler thread; isSystemError is not passed on.
     */
    override fun onTearDown(isSystemError: Boolean) {
        (first as Handler).post(n6_2(second as ar.b_2, 2))
    }

    /**
     * Runs only while of.a.b reports false for re.b_2; each guarded block sends any Throwable to
     * of.a.a instead of letting it propagate.
     */
    fun initAppEvents() {
        val tracker = first as jf.v_2?
        val identifier = second as String
        if (!of.a.b(re.b_2::class.java)) {
            try {
                var isResearchAllowed = false
                // A null tracker counts as disabled.
                val isClientEnabled = tracker != null && tracker.h
                if (!of.a.b(com.facebook.q0_2::class.java)) {
                    try {
                        com.facebook.q0_2.a_4.e()
                        isResearchAllowed = com.facebook.q0_2.h.a()
                    } catch (throwable: Throwable) {
                        of.a.a(com.facebook.q0_2::class.java, throwable)
                    }
                }
                // Both flags must be true before anything is submitted.
                if (isClientEnabled && isResearchAllowed) {
                    val publisher = re.b_2.a_4
                    if (!of.a.b(publisher)) {
                        try {
                            // The flag is set before submitting, so later calls skip the task
                            // while it stays true.
                            if (!re.b_2.h) {
                                re.b_2.h = true
                                com.facebook.v_2.c().execute(oe.b_2(identifier, 1))
                            }
                        } catch (throwable: Throwable) {
                            of.a.a(publisher, throwable)
                        }
                    }
                }
            } catch (throwable: Throwable) {
                of.a.a(re.b_2::class.java, throwable)
            }
        }
    }
}
// endregion
