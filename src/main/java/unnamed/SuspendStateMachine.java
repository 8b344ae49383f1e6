/*
 * Holds resume state for TokenCollector.collect between suspensions. On resume it stores the
 * result, sets the label's top bit, and re-enters collect with itself as the continuation and null
 * for the other four arguments.
 */
package unnamed;

import kotlin.coroutines.Continuation;

public final class SuspendStateMachine extends gr.c_2 {

    public String spilledText;

    public Object result;

    public int label;

    public final TokenCollector owner;

    public SuspendStateMachine(TokenCollector owner, Continuation<? super SuspendStateMachine> continuation) {
        super((Continuation) continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return TokenCollector.collect(this.owner, null, null, null, null, this);
    }
}
