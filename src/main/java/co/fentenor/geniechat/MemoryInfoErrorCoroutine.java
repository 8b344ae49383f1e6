/*
 * Reports a memory-information failure to the waiting caller as an error reply. create rebinds the
 * replier and exception captured at construction to each new continuation. invoke runs
 * invokeSuspend(Unit), which rethrows a failed resume value or else sends the error and returns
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

public final class MemoryInfoErrorCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MainActivity.ResultReplier activity;
    public final Exception error;

    public MemoryInfoErrorCoroutine(MainActivity.ResultReplier resultReplier, Exception exc, Continuation<? super MemoryInfoErrorCoroutine> continuation) {
        super(2, (Continuation) continuation);
        this.activity = resultReplier;
        this.error = exc;
    }

    @Override
    public final Continuation create(Object object, Continuation continuation) {
        return new MemoryInfoErrorCoroutine(this.activity, this.error, continuation);
    }

    @Override
    public final Object invoke(Object coroutineScope, Object continuation) {
        return ((MemoryInfoErrorCoroutine) create((CoroutineScope) coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object object) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(object);
        // The error code is the fixed MEMORY_INFO_ERROR. getMessage returns null for an exception
        // built without a message, and in that case null is passed as the message.
        this.activity.replyError("MEMORY_INFO_ERROR", this.error.getMessage());
        return Unit.INSTANCE;
    }
}
