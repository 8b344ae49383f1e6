/*
 * Coroutine body that answers a Flutter method-channel call with a successful null reply once it
 * runs.
 */
package app.audio;

import io.flutter.plugin.common.MethodChannel;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class ReleaseSuccessReporter extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MethodChannel.Result $result;

    public ReleaseSuccessReporter(MethodChannel.Result result, Continuation<? super ReleaseSuccessReporter> continuation) {
        super(2, (Continuation) continuation);
        this.$result = result;
    }

    /**
     * Gives the coroutine runtime a new instance wrapping the same Result; the scope argument is
     * dropped.
     */
    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation create(Object coroutineScope, Continuation continuation) {
        Continuation continuation2 = continuation;
        return new ReleaseSuccessReporter(this.$result, continuation2);
    }

    /**
     * Creates a fresh instance and runs its body at once, resuming it with Unit.
     */
    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object coroutineScope, Object continuation) {
        return ((ReleaseSuccessReporter) create(coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        // Rethrows when the coroutine resumed with a failure, so success is reported only after a
        // normal resume.
        ResultKt.throwOnFailure(obj);
        // A Result can be replied to only once, so nothing else should answer it after this call.
        this.$result.success(null);
        return Unit.INSTANCE;
    }
}
