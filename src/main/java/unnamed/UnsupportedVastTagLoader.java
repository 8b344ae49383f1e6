/*
 * Supplies a coroutine lambda that rejects a non-mock vastTagUrl override for banner loads. Each
 * run logs a warning under the tag DefaultBannerAdLoaderFactory and returns AdResult.Error with
 * code 2007, the same code the synthetic response lambda returns. It never suspends and carries no
 * state of its own.
 */
package unnamed;

import io.meltavan.sdk.models.MeltaVanError;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

public final class UnsupportedVastTagLoader extends kotlin.coroutines.jvm.internal.SuspendLambda implements Function2<Object, Object, Object> {

    public UnsupportedVastTagLoader(Continuation<? super UnsupportedVastTagLoader> continuation) {
        super(2, (Continuation) continuation);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new UnsupportedVastTagLoader(continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        Continuation continuation = (Continuation) obj2;
        return new UnsupportedVastTagLoader(continuation).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.coroutines.intrinsics.IntrinsicsKt.getCOROUTINE_SUSPENDED();
        // A failed resume value is rethrown here, so then neither the warning nor the error result
        // is produced.
        kotlin.ResultKt.throwOnFailure(obj);
        SdkLogger.INSTANCE.warn("DefaultBannerAdLoaderFactory", "Non-mock vastTagUrl override is not supported for banner loads; failing", 112, null);
        return new AdResult.Error(new MeltaVanError(2007, "Non-mock vastTagUrl is not supported in production builds."));
    }
}
