/*
 * Continuation state for ContextUtils.runTimed, with fields that keep two longs, two no-argument
 * functions, a one-argument function, an int and the resumed value across suspensions.
 */
package app.audio;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import unnamed.ContextUtils;

public final class TimedCallContinuation extends ContinuationImpl {
    public long J$0;
    public long J$1;
    public Function0 L$0;
    public Function0 L$1;
    public Function1 L$2;
    public int I$0;
    public Object result;
    public int label;

    public TimedCallContinuation(Continuation<? super TimedCallContinuation> continuation) {
        super((Continuation) continuation);
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets the top bit of label, the Kotlin marker for a resumed call, before re-entering
        // runTimed with this object as its continuation.
        this.label |= Integer.MIN_VALUE;
        return ContextUtils.runTimed(0L, null, null, null, this);
    }
}
