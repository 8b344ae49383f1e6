/*
 * Sends one string to the waiting caller as a successful reply. create pairs the stored replier
 * and text with a new continuation, and invoke runs that instance's invokeSuspend with Unit.
 * invokeSuspend rethrows a failed resume value if it gets one; otherwise it replies and returns
 * Unit without suspending.
 */
package co.fentenor.geniechat;

import kotlinx.coroutines.CoroutineScope;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

public final class ForwardStringCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MainActivity.ResultReplier activity;
    public final String text;

    public ForwardStringCoroutine(MainActivity.ResultReplier resultReplier, String str, Continuation<? super ForwardStringCoroutine> continuation) {
        super(2, (Continuation) continuation);
        this.activity = resultReplier;
        this.text = str;
    }

    @Override
    public final Continuation create(Object object, Continuation continuation) {
        return new ForwardStringCoroutine(this.activity, this.text, continuation);
    }

    @Override
    public final Object invoke(Object coroutineScope, Object continuation) {
        return ((ForwardStringCoroutine) create((CoroutineScope) coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object object) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(object);
        // The text is passed on as stored, and a null text is not checked here.
        this.activity.replySuccess(this.text);
        return Unit.INSTANCE;
    }
}
