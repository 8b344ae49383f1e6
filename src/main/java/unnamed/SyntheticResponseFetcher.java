/*
 * Acts as a two-argument coroutine lambda whose body always returns AdResult.Error with code 2007
 * and a message that the synthetic response is unavailable or expired. invoke copies the lambda
 * with the new continuation and runs it directly. Nothing suspends, so the error comes back on the
 * first call.
 */
package unnamed;

import io.meltavan.sdk.models.MeltaVanError;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

public final class SyntheticResponseFetcher extends kotlin.coroutines.jvm.internal.SuspendLambda implements Function2<Object, Object, Object> {

    public final String responseKey;

    public SyntheticResponseFetcher(String str, Continuation<? super SyntheticResponseFetcher> continuation) {
        super(2, (Continuation) continuation);
        this.responseKey = str;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new SyntheticResponseFetcher(this.responseKey, continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        Continuation continuation = (Continuation) obj2;
        return new SyntheticResponseFetcher(this.responseKey, continuation).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.coroutines.intrinsics.IntrinsicsKt.getCOROUTINE_SUSPENDED();
        // A failure delivered as the resume value is rethrown instead of producing the error
        // result.
        kotlin.ResultKt.throwOnFailure(obj);
        SyntheticResponseSupport.INSTANCE.getClass();
        return new AdResult.Error(new MeltaVanError(2007, "Synthetic response is unavailable or expired."));
    }
}
