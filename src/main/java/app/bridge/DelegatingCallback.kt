/*
 * Implements three callback interfaces in one class that keeps five untyped slots and a mode
 * number, and each entry point casts the slots to the types it needs. The secondary constructors
 * decide which argument goes into which slot, so a change to either the constructors or the casts
 * must be matched on the other side. i either posts a runnable for mode 5 or sets up a video
 * encoder and registers a surface listener. onFailure picks a credential fallback path by mode,
 * and then forwards every slot to one static helper.
 */
package app.bridge

import android.os.CancellationSignal
import android.util.Log
import androidx.camera.core.impl.l1_2
import androidx.camera.core.impl.w3_2
import androidx.concurrent.futures.c_2
import androidx.concurrent.futures.d_2
import androidx.credentials.playservices.CredentialProviderPlayServicesImpl
import androidx.lifecycle.a0
import app.bridge3.BaseRequest
import app.bridge3.CreatePasswordRequest
import app.bridge3.CreatePublicKeyRequest
import app.bridge3.GetRequest
import app.bridge3.TaskRecord
import callbacks.ActionRunnable
import callbacks.EncoderConfig
import callbacks.EncoderInitException
import callbacks.ErrorCallback
import callbacks.RecorderSink
import camera.Logger2
import camera.SurfaceConfig
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.Task
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler
import controllers.BaseController
import identity.CredentialController
import password.PasswordController
import plugin.PluginHost
import publickey.PublicKeyController
import retrieval.GetCredentialHandler
import signin.SignInController
import unnamed.CreatePasswordController
import unnamed.CreatePublicKeyController
import unnamed.DefaultConfigSupplier
import unnamed.MimeResolver
import unnamed.ProfileConfigSupplier
import unnamed.UserAttributes
import video.DefaultEncoderFactory
import video.MediaConfig
import video.VideoEncoderSession
import java.util.Date
import java.util.concurrent.Executor
import java.util.concurrent.RejectedExecutionException

/**
 * Shared callback whose behaviour is selected by [mode]; the meaning of the
 * stored values depends on that mode.
 */
class DelegatingCallback(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val executor: Any?,
    val fourth: Any?,
    val mode: Int,
) : OnFailureListener, Continuation<Any?, Any?>, d_2<Any?> {

    /**
     * The callback is passed third but stored in the fourth slot, and the signal goes to the third
     * slot, which matches the casts in onFailure (third as CancellationSignal, fourth as
     * TaskRecord).
     */
    constructor(
        first: Any?,
        second: Any?,
        callback: TaskRecord?,
        executor: Executor?,
        signal: CancellationSignal?,
        mode: Int,
    ) : this(first, second, signal, executor, callback, mode)

    /**
     * Always sets mode to 5 and stores host, name, action and owner in the order that the mode-5
     * branch of i reads them back.
     */
    constructor(
        executor: Executor?,
        host: PluginHost?,
        name: String?,
        action: Function0<*>?,
        owner: a0?,
    ) : this(host, name, action, executor, owner, 5)

    /**
     * Ignores mode and casts the slots directly; an instance built for any other use fails here
     * with ClassCastException, and the executor slot must hold a Date.
     */
    override fun then(task: Task<Any?>): Any? = ConfigFetchHandler.a(
        first as ConfigFetchHandler,
        second as Task<*>,
        third as Task<*>,
        executor as Date,
        fourth as Map<*, *>,
        task,
    )

    /**
     * Returns Unit in mode 5; every other mode is treated as video-encoder setup and returns a
     * label string, even when the completer was given an error.
     */
    override fun i(completer: c_2.a<Any?>): Any? {
        if (mode == 5) {
            // Hands the completer over to the plugin's runnable on the given executor.
            val taskExecutor = executor as Executor
            val host = first as PluginHost?
            val name = second as String?
            val action = third as Function0<*>?
            val owner = fourth as a0?
            taskExecutor.execute(com.valsaza.webrtc.e_2(host, name, action, owner, completer))
            return Unit
        }

        val session = first as VideoEncoderSession
        val config = second as SurfaceConfig
        val videoSpec = third as w3_2
        val params = executor as UserAttributes
        val camera = fourth as MediaConfig
        val effectSpec = config.effectSpec

        // The resolved value carries mimeInfo and an optional profile, and the profile decides
        // which supplier builds the encoder config below.
        val factory = MimeResolver.resolve(camera, effectSpec, params)
        val size = camera.outputSpec()
        val streamSharing = config.size
        val inputFormat = config.frameRange
        // When profile is non-null ProfileConfigSupplier receives it as an extra argument; when it
        // is null DefaultConfigSupplier is used with the same remaining inputs.
        val codecFuture = factory.profile?.let {
            ProfileConfigSupplier(factory.mimeInfo, videoSpec, size, streamSharing, it, effectSpec, inputFormat)
        } ?: DefaultConfigSupplier(factory.mimeInfo, videoSpec, size, streamSharing, effectSpec, inputFormat)
        // get() is called synchronously on the calling thread, and its result is cast to
        // EncoderConfig.
        val factory2 = codecFuture.get() as EncoderConfig

        val encoder = try {
            // The session's factory is expected to be the default one, which builds the encoder directly.
            session.encoderFactory as DefaultEncoderFactory
            // The encoder is stored on the session only if construction succeeds; a factory of
            // another type throws ClassCastException, which the catch below does not handle.
            RecorderSink(session.executor, factory2).also { session.encoder = it }
        } catch (e: EncoderInitException) {
            Logger2.error("VideoEncoderSession", "Unable to initialize video encoder.", e)
            // The exception is passed to the completer, and the same label as the success path is
            // returned, so callers cannot tell the outcomes apart from the return value.
            completer.d(e)
            return "ConfigureVideoEncoderFuture $session"
        }

        val input = encoder.input
        // An input that fails this type check ends setup with an AssertionError given to the
        // completer; no listener is registered.
        if (input !is ErrorCallback) {
            completer.d(AssertionError("The EncoderInput of video isn't a SurfaceInput."))
            return "ConfigureVideoEncoderFuture $session"
        }

        val surfaceInput = input
        val executor = session.sequentialExecutor
        val listener = l1_2(session, completer, config, 24)
        val outer = surfaceInput as RecorderSink.SurfaceSink
        // The listener and executor are stored and the current surface is read while holding
        // outer.lock, so other code holding that lock sees these steps as a single unit. The block
        // yields the surface, which is null if none exists yet.
        synchronized(outer.lock) {
            outer.listener = listener
            outer.listenerExecutor = executor
            outer.surface
        }?.let { continuation ->
            // An already available surface is delivered to the new listener right away.
            try {
                // A rejected post is only logged; the completer is not notified on that path.
                executor.execute(ActionRunnable(8, listener, continuation))
            } catch (e: RejectedExecutionException) {
                Logger2.error(encoder.tag, "Unable to post to the supplied executor.", e)
            }
        }
        return "ConfigureVideoEncoderFuture $session"
    }

    override fun onFailure(e: Exception) {
        // Modes 0, 2 and 3 have their own branches; every other value, including 1 and 5, goes to
        // the get-credential branch.
        when (mode) {
            0 -> CredentialProviderPlayServicesImpl.`$r8$lambda$1UTL_i4hwhJk_BYM4Zcx0ZRJ19w`(
                first as CredentialProviderPlayServicesImpl,
                second as BaseRequest,
                third as CancellationSignal,
                executor as Executor,
                fourth as TaskRecord,
                e,
            )
            2 -> {
                val controller = first as CreatePasswordController
                val request = second as CreatePasswordRequest
                val callback = fourth as TaskRecord
                val callbackExecutor = executor as Executor
                val signal = third as CancellationSignal
                Log.w("CreatePassword", "Pre-u credman create flow failed $e; retrying with gis flow")
                // Retries with PasswordController, reusing the original request, callback,
                // executor and signal.
                PasswordController(controller.context).start(request, callback, callbackExecutor, signal)
            }
            3 -> {
                val request = first as CreatePublicKeyRequest
                val controller = second as CreatePublicKeyController
                val callback = fourth as TaskRecord
                val callbackExecutor = executor as Executor
                val signal = third as CancellationSignal
                // With preferImmediate set there is no retry; the failure is wrapped in
                // CreateFailureTask and passed to BaseController.runIfNotCancelled together with
                // the signal.
                if (!request.preferImmediate) {
                    Log.w("CreatePublicKey", "Pre-u credman PK create flow failed $e; retrying with gis flow")
                    PublicKeyController(controller.context).start(request, callback, callbackExecutor, signal)
                } else {
                    BaseController.runIfNotCancelled(
                        signal,
                        CreateFailureTask(controller, e, callbackExecutor, callback),
                    )
                }
            }
            else -> {
                val request = first as GetRequest
                val context = (second as GetCredentialHandler).context
                val callback = fourth as TaskRecord
                val callbackExecutor = executor as Executor
                val signal = third as CancellationSignal
                // The check on request chooses between SignInController and CredentialController.
                // Both are started with the signal before the executor, which differs from the
                // argument order of the create controllers.
                if (CredentialProviderPlayServicesImpl.a.c(request)) {
                    Log.w(
                        "GetCredentialController",
                        "Pre-u credman get flow failed for get sign in intent; retrying with gis flow",
                    )
                    SignInController(context).start(request, signal, callbackExecutor, callback)
                } else {
                    Log.w("GetCredentialController", "Pre-u credman get flow failed; retrying with gis flow")
                    CredentialController(context).start(request, signal, callbackExecutor, callback)
                }
            }
        }
    }
}
