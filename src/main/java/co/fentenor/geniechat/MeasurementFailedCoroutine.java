/*
 * Tells the waiting caller that a measurement failed, using a successful reply that carries a flag
 * rather than an error reply. Only the replier is captured, so create needs nothing but the
 * continuation. invoke runs create and then invokeSuspend(Unit), which replies once and returns
 * Unit without suspending.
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

public final class MeasurementFailedCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MainActivity.ResultReplier activity;

    public MeasurementFailedCoroutine(MainActivity.ResultReplier resultReplier, Continuation<? super MeasurementFailedCoroutine> continuation) {
        super(2, (Continuation) continuation);
        this.activity = resultReplier;
    }

    @Override
    public final Continuation create(Object object, Continuation continuation) {
        return new MeasurementFailedCoroutine(this.activity, continuation);
    }

    @Override
    public final Object invoke(Object coroutineScope, Object continuation) {
        return ((MeasurementFailedCoroutine) create((CoroutineScope) coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object object) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(object);
        // The reply is the fixed single-entry map {measurementFailed=true}, sent through the
        // success path rather than replyError.
        this.activity.replySuccess(MapsKt.mapOf(TuplesKt.to("measurementFailed", Boolean.TRUE)));
        return Unit.INSTANCE;
    }
}
