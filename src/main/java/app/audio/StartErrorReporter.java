/*
 * Coroutine body that fails a Flutter method-channel call with the code START_ERROR, carrying the
 * caught exception's message.
 */
package app.audio;

import io.flutter.plugin.common.MethodChannel;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class StartErrorReporter extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MethodChannel.Result $result;
    public final Exception $e;

    public StartErrorReporter(MethodChannel.Result result, Exception exc, Continuation<? super StartErrorReporter> continuation) {
        super(2, (Continuation) continuation);
        this.$result = result;
        this.$e = exc;
    }

    /**
     * Copies the Result and the exception into a new instance, so the coroutine runtime can start
     * the body.
     */
    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation create(Object coroutineScope, Continuation continuation) {
        Continuation continuation2 = continuation;
        return new StartErrorReporter(this.$result, this.$e, continuation2);
    }

    /**
     * Builds a fresh instance and runs the body immediately, with Unit as the resume value.
     */
    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object coroutineScope, Object continuation) {
        return ((StartErrorReporter) create(coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        // A failed resume rethrows here, and no reply is sent.
        ResultKt.throwOnFailure(obj);
        // getMessage may be null and is passed on unchanged; the details argument is always null.
        this.$result.error("START_ERROR", this.$e.getMessage(), null);
        return Unit.INSTANCE;
    }
}
