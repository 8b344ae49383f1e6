/*
 * Continuation state for ReadAloudPlayer.playToEnd, holding the resumed value and a label between
 * suspensions.
 */
package app.audio;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SessionContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final ReadAloudPlayer this$0;

    public SessionContinuation(ReadAloudPlayer readAloudPlayer, Continuation<? super SessionContinuation> continuation) {
        super((Continuation) continuation);
        this.this$0 = readAloudPlayer;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets the top bit of label, the marker Kotlin suspend state machines use to tell a resume
        // from a first call.
        this.label |= Integer.MIN_VALUE;
        // Resuming re-enters playToEnd with this same object, so its saved state is picked up
        // there.
        return this.this$0.playToEnd(this);
    }
}
