/*
 * Records the first time this coroutine lambda runs for the owning AdInteractionTracker. invoke
 * copies the lambda with the new continuation and runs it without suspending.
 */
package unnamed;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

public final class InitTimestampCoroutine extends gr.i_2 implements Function2 {

    public final AdInteractionTracker owner;

    public InitTimestampCoroutine(AdInteractionTracker owner, Continuation<? super InitTimestampCoroutine> continuation) {
        super(2, (Continuation) continuation);
        this.owner = owner;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new InitTimestampCoroutine(this.owner, continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        Continuation continuation = (Continuation) obj2;
        return new InitTimestampCoroutine(this.owner, continuation).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        fr.d_2.getCOROUTINE_SUSPENDED();
        kotlin.ResultKt.throwOnFailure(obj);
        // compareAndSet from 0 keeps only the first stamp. If the first run stores time T, a
        // second run finds T, not 0, and changes nothing, so repeated runs are harmless.
        this.owner.initTimestamp.compareAndSet(0L, System.currentTimeMillis());
        return Unit.INSTANCE;
    }
}
