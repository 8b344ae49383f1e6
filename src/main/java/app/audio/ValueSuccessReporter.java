/*
 * Coroutine body that completes a Flutter method-channel call successfully with one stored value.
 */
package app.audio;

import io.flutter.plugin.common.MethodChannel;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class ValueSuccessReporter extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MethodChannel.Result $result;
    /**
     * The value is sent as given, so it must be a type the channel's codec can encode, or the
     * reply fails.
     */
    public final Object $success;

    public ValueSuccessReporter(MethodChannel.Result result, Object obj, Continuation<? super ValueSuccessReporter> continuation) {
        super(2, (Continuation) continuation);
        this.$result = result;
        this.$success = obj;
    }

    /**
     * Copies the Result and the stored value into a new instance for the coroutine runtime.
     */
    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation create(Object coroutineScope, Continuation continuation) {
        Continuation continuation2 = continuation;
        return new ValueSuccessReporter(this.$result, this.$success, continuation2);
    }

    /**
     * Creates a fresh instance and runs its body at once, resuming it with Unit.
     */
    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object coroutineScope, Object continuation) {
        return ((ValueSuccessReporter) create(coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        // A failed resume rethrows here, so the stored value is sent only after a normal resume.
        ResultKt.throwOnFailure(obj);
        // A Result takes exactly one reply, so this should be the only answer for it.
        this.$result.success(this.$success);
        return Unit.INSTANCE;
    }
}
