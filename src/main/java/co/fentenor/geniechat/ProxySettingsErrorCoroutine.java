/*
 * Sends an error reply with code PROXY_SETTINGS_ERROR to the waiting caller. Construction captures
 * the replier and the exception, and create rebuilds them around a new continuation. invoke calls
 * invokeSuspend(Unit), which rethrows a failed resume value or else replies once and returns Unit
 * without suspending.
 */
package co.fentenor.geniechat;

import kotlinx.coroutines.CoroutineScope;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

public final class ProxySettingsErrorCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MainActivity.ResultReplier activity;
    public final Exception error;

    public ProxySettingsErrorCoroutine(MainActivity.ResultReplier resultReplier, Exception exc, Continuation<? super ProxySettingsErrorCoroutine> continuation) {
        super(2, (Continuation) continuation);
        this.activity = resultReplier;
        this.error = exc;
    }

    @Override
    public final Continuation create(Object object, Continuation continuation) {
        return new ProxySettingsErrorCoroutine(this.activity, this.error, continuation);
    }

    @Override
    public final Object invoke(Object coroutineScope, Object continuation) {
        return ((ProxySettingsErrorCoroutine) create((CoroutineScope) coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object object) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(object);
        // Only the exception's message travels with the code; its type and stack trace are not
        // sent, and an exception with no message sends null.
        this.activity.replyError("PROXY_SETTINGS_ERROR", this.error.getMessage());
        return Unit.INSTANCE;
    }
}
