/*
 * Sends a map of String values to the waiting caller as a successful reply. create reuses the
 * replier and map captured by the constructor and wraps them around a new continuation. invoke
 * then calls invokeSuspend with Unit, so the reply goes out at once and the body returns Unit
 * without suspending.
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

public final class ForwardMapCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MainActivity.ResultReplier activity;
    public final Map values;

    public ForwardMapCoroutine(MainActivity.ResultReplier resultReplier, Map<String, String> map, Continuation<? super ForwardMapCoroutine> continuation) {
        super(2, (Continuation) continuation);
        this.activity = resultReplier;
        this.values = map;
    }

    @Override
    public final Continuation create(Object object, Continuation continuation) {
        return new ForwardMapCoroutine(this.activity, this.values, continuation);
    }

    @Override
    public final Object invoke(Object coroutineScope, Object continuation) {
        return ((ForwardMapCoroutine) create((CoroutineScope) coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object object) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        // If the coroutine is resumed with a failure result, that exception is rethrown here and
        // no reply goes out.
        ResultKt.throwOnFailure(object);
        this.activity.replySuccess(this.values);
        return Unit.INSTANCE;
    }
}
