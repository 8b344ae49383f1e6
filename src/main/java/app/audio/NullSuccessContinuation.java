/*
 * Coroutine body that replies to a Flutter method-channel call with a null success value when run.
 */
package app.audio;

import io.flutter.plugin.common.MethodChannel;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class NullSuccessContinuation extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MethodChannel.Result result;

    public NullSuccessContinuation(MethodChannel.Result result, Continuation<? super NullSuccessContinuation> continuation) {
        super(2, (Continuation) continuation);
        this.result = result;
    }

    /**
     * Hands the coroutine runtime a new instance holding the same Result; the scope argument is
     * not kept.
     */
    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation create(Object coroutineScope, Continuation continuation) {
        Continuation continuation2 = continuation;
        return new NullSuccessContinuation(this.result, continuation2);
    }

    /**
     * Creates a new instance and runs its body right away, resuming with Unit.
     */
    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object coroutineScope, Object continuation) {
        return ((NullSuccessContinuation) create(coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        // If the coroutine resumed with a failure, that failure is rethrown here and no reply is
        // sent.
        ResultKt.throwOnFailure(obj);
        // A Flutter Result takes exactly one reply, so callers must not answer this Result again.
        this.result.success(null);
        return Unit.INSTANCE;
    }
}
