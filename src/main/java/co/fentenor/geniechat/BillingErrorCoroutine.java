/*
 * Reports a caught exception to the waiting caller as a successful reply, not an error reply.
 * Construction captures the replier and the exception, and create rebuilds the same pair around a
 * new continuation. invoke calls create and then invokeSuspend with Unit, which finishes in one
 * step without suspending.
 */
package co.fentenor.geniechat;

import kotlinx.coroutines.CoroutineScope;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.ResultKt;
import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

public final class BillingErrorCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MainActivity.ResultReplier activity;
    public final Exception error;

    public BillingErrorCoroutine(MainActivity.ResultReplier resultReplier, Exception exc, Continuation<? super BillingErrorCoroutine> continuation) {
        super(2, (Continuation) continuation);
        this.activity = resultReplier;
        this.error = exc;
    }

    @Override
    public final Continuation create(Object object, Continuation continuation) {
        return new BillingErrorCoroutine(this.activity, this.error, continuation);
    }

    @Override
    public final Object invoke(Object coroutineScope, Object continuation) {
        return ((BillingErrorCoroutine) create((CoroutineScope) coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object object) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        // throwOnFailure rethrows only when the resume value is a failure result, so the Unit
        // passed by invoke goes straight through.
        ResultKt.throwOnFailure(object);
        // Only the simple class name is sent, so an IllegalStateException gives
        // {billing_environment_error=IllegalStateException} and its message is dropped.
        this.activity.replySuccess(MapsKt.mapOf(TuplesKt.to("billing_environment_error", this.error.getClass().getSimpleName())));
        return Unit.INSTANCE;
    }
}
