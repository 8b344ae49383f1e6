/*
 * Continuation state for FullscreenAdLoader.requestAuction, holding the auction state, a start
 * time, the resumed result and a label between suspensions; on resume, invokeSuspend stores the
 * result, sets the sign bit of label and re-enters requestAuction with null and zero arguments and
 * this continuation.
 */
package unnamed;

import kotlin.coroutines.Continuation;

import suspension.ContinuationBase;

public final class SuspendContinuation extends ContinuationBase {
    public AuctionState auctionState;
    public long startTimeMs;
    public Object result;
    public int label;
    public final FullscreenAdLoader owner;

    public SuspendContinuation(FullscreenAdLoader owner, Continuation<? super SuspendContinuation> continuation) {
        super((Continuation) continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // For example a label of 1 becomes 0x80000001, a negative int.
        this.label |= Integer.MIN_VALUE;
        FullscreenAdLoader.Companion companion = FullscreenAdLoader.INSTANCE;
        return this.owner.requestAuction(null, null, 0L, this);
    }
}
