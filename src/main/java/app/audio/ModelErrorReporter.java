/*
 * Coroutine body that turns a caught Throwable into a Flutter method-channel error reply. The
 * error code is chosen from the exception's type, and the message falls back to a fixed text.
 */
package app.audio;

import io.flutter.plugin.common.MethodChannel;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class ModelErrorReporter extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MethodChannel.Result $result;
    public final CameraTranslationHandler $tmp0_this;
    public final Throwable $e;

    public ModelErrorReporter(MethodChannel.Result result, CameraTranslationHandler cameraTranslationHandler, Throwable th, Continuation<? super ModelErrorReporter> continuation) {
        super(2, (Continuation) continuation);
        this.$result = result;
        this.$tmp0_this = cameraTranslationHandler;
        this.$e = th;
    }

    /**
     * Copies the Result, the handler and the Throwable into a new instance for the coroutine
     * runtime.
     */
    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation create(Object coroutineScope, Continuation continuation) {
        Continuation continuation2 = continuation;
        return new ModelErrorReporter(this.$result, this.$tmp0_this, this.$e, continuation2);
    }

    /**
     * Creates a fresh instance and runs the body immediately, with Unit as the resume value.
     */
    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object coroutineScope, Object continuation) {
        return ((ModelErrorReporter) create(coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        // Rethrows when the coroutine resumed with a failure, so the error reply is sent only
        // after a normal resume.
        ResultKt.throwOnFailure(obj);
        // instanceof also matches subclasses, so a NumberFormatException gives INVALID_ARGUMENTS.
        // Any type outside both checks, such as IllegalStateException, gives MODEL_DOWNLOAD_ERROR.
        Throwable e = this.$e;
        // Error code follows the kind of failure
        String code = e instanceof IllegalArgumentException ? "INVALID_ARGUMENTS"
                : e instanceof UnsupportedOperationException ? "NOT_IMPLEMENTED" : "MODEL_DOWNLOAD_ERROR";
        // getMessage can be null, for example when an exception is built without a message; the
        // fixed fallback text is sent instead.
        String message = e.getMessage();
        this.$result.error(code, message != null ? message : "Camera language model operation failed", null);
        return Unit.INSTANCE;
    }
}
