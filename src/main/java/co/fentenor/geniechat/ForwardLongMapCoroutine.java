/*
 * Passes a map of Long values to the waiting caller as a successful reply. Each instance holds one
 * replier and one map, and create makes a new instance with the same two references for a given
 * continuation. invoke runs create followed by invokeSuspend(Unit), which replies once and
 * completes without suspending.
 */
package co.fentenor.geniechat;

import java.util.Map;

import kotlinx.coroutines.CoroutineScope;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

public final class ForwardLongMapCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MainActivity.ResultReplier activity;
    public final Map values;

    public ForwardLongMapCoroutine(MainActivity.ResultReplier resultReplier, Map<String, Long> map, Continuation<? super ForwardLongMapCoroutine> continuation) {
        super(2, (Continuation) continuation);
        this.activity = resultReplier;
        this.values = map;
    }

    @Override
    public final Continuation create(Object object, Continuation continuation) {
        return new ForwardLongMapCoroutine(this.activity, this.values, continuation);
    }

    @Override
    public final Object invoke(Object coroutineScope, Object continuation) {
        return ((ForwardLongMapCoroutine) create((CoroutineScope) coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object object) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        // A failed resume value is rethrown here before any reply is sent; invoke itself passes
        // Unit.
        ResultKt.throwOnFailure(object);
        this.activity.replySuccess(this.values);
        return Unit.INSTANCE;
    }
}
