/*
 * Suspension frame for AdConfig2.refresh. On resume it stores the result, sets the sign bit of
 * label and calls refresh again, passing itself as the only state carried.
 */
package app.recommend;

import coroutines.ContinuationFrame;

import kotlin.coroutines.Continuation;

public final class CoroutineState2 extends ContinuationFrame {
    
    public final AdConfig2 host;
    public int label;
    public Object result;
    
    public CoroutineState2( AdConfig2 host, Continuation<? super CoroutineState2> continuation) {
        super( continuation );
        this.host = host;
    }
    
    @Override
    public final Object invokeSuspend( Object $result ) {
        this.result = $result;
        this.label |= Integer.MIN_VALUE;
        return this.host.refresh( this );
    }
    
    
}
