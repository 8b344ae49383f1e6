/*
 * Reports an SDK initialization failure to the publisher's init listener as a two-argument
 * coroutine lambda. invoke creates a fresh copy bound to the supplied continuation and runs its
 * body at once, and the body never suspends. A Throwable from the listener is logged and
 * swallowed. The lambda then returns null, so the result is Unit only when the callback returned
 * normally.
 */
package unnamed;

import io.meltavan.sdk.listeners.MeltaVanInitListener;
import io.meltavan.sdk.models.MeltaVanError;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

public final class InitFailureNotifier extends gr.i_2 implements Function2 {

    public final MeltaVanInitListener listener;
    public final MeltaVanError error;

    public InitFailureNotifier(MeltaVanInitListener meltaVanInitListener, MeltaVanError meltaVanError, Continuation<? super InitFailureNotifier> continuation) {
        super(2, (Continuation) continuation);
        this.listener = meltaVanInitListener;
        this.error = meltaVanError;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new InitFailureNotifier(this.listener, this.error, continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        Continuation continuation = (Continuation) obj2;
        return new InitFailureNotifier(this.listener, this.error, continuation).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        fr.d_2.getCOROUTINE_SUSPENDED();
        // A failure passed as the resume value is rethrown before the listener is called, so
        // onInitFailure is skipped in that case.
        kotlin.ResultKt.throwOnFailure(obj);
        MeltaVanInitListener meltaVanInitListener = this.listener;
        MeltaVanError meltaVanError = this.error;
        try {
            meltaVanInitListener.onInitFailure(meltaVanError);
            return Unit.INSTANCE;
        } catch (Throwable th) {
            SdkLogger.error(SdkLogger.INSTANCE, null, "Publisher callback 'onInitFailure' threw an exception", 56, th, 1);
            return null;
        }
    }
}
