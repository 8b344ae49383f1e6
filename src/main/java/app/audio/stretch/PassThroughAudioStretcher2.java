/*
 * Copies every remaining input sample unchanged, and it accepts only an output with at least as
 * much room as the input.
 */
package app.audio.stretch;

import java.nio.ShortBuffer;

public class PassThroughAudioStretcher2 implements AudioStretcher {
    
    @Override
    public final void stretch( ShortBuffer in, ShortBuffer out, final int channelCount ) {
        if (in.remaining() > out.remaining()) {
            throw new IllegalArgumentException( "Illegal use of PassThroughAudioStretcher" );
        }
        out.put(in);
    }
    
}
