package app.recommend;

import coroutines.ContinuationFrame;

import kotlin.coroutines.Continuation;

/**
 * Suspension frame for RecommendationRepository.fetch, carrying stage, key and value across calls.
 * On resume it stores the result, sets the sign bit of label and re-enters fetch with this same
 * frame.
 */
public final class CoroutineState3 extends ContinuationFrame {
    
    public final RecommendationRepository host;
    public RecommendationRepository stage;
    
    public String key, value;
    public int label;
    public Object result;
    
    public CoroutineState3( RecommendationRepository host, Continuation<? super CoroutineState3> continuation) {
        super( continuation );
        this.host = host;
    }
    
    @Override
    public final Object invokeSuspend( Object $result ) {
        this.result = $result;
        this.label |= Integer.MIN_VALUE;
        return this.host.fetch( this );
    }
}
