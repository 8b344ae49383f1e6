package app.audio.stretch;

import java.nio.ShortBuffer;

/**
 * Picks the stretcher whose size precondition matches the two buffers, so none of the three
 * delegates throws its IllegalArgumentException.
 */
public class AdaptiveAudioStretcher implements AudioStretcher {
    
    @Override
    public final void stretch( ShortBuffer in, ShortBuffer out, final int channelCount ) {
        if (in.remaining() < out.remaining()) {
            //target buffer is bigger than input
            AudioStretcher.CREATE.stretch( in, out, channelCount );
        } else if (in.remaining() > out.remaining()) {
            //target buffer is smaller than input
            AudioStretcher.DELETE.stretch( in, out, channelCount );
        } else {
            //buffers have the same remaining size
            AudioStretcher.NONE.stretch( in, out, channelCount );
        }
    }
    
}
