/*
 * Suspension frame for AdConfig2.load. On resume it stores the result, sets the sign bit of label
 * and calls load again with itself, which keeps stage, label and result between calls.
 */
package app.recommend;

import coroutines.ContinuationFrame;

import kotlin.coroutines.Continuation;

public final class CoroutineState1 extends ContinuationFrame {
    
    public final AdConfig2 host;
    public AdConfig2 stage;
    public int label;
    public Object result;
    
    public CoroutineState1( AdConfig2 host, Continuation<? super CoroutineState1> continuation) {
        super( continuation );
        this.host = host;
    }
    
    @Override
    public final Object invokeSuspend( Object $result ) {
        this.result = $result;
        this.label |= Integer.MIN_VALUE;
        return this.host.load( this );
    }
}
