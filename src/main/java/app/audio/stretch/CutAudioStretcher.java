/*
 * Shortens audio by copying only as many samples as the output can hold from the start of the
 * input and dropping the rest.
 */
package app.audio.stretch;

import java.nio.Buffer;
import java.nio.ShortBuffer;

public class CutAudioStretcher implements AudioStretcher {
    
    @Override
    public final void stretch( ShortBuffer in, ShortBuffer out, final int channelCount ) {
        if (in.remaining() < out.remaining()) {
            throw new IllegalArgumentException( "Illegal use of CutAudioStretcher" );
        }
        // In 10, out 7 gives diff 3: the first 7 samples are copied and the last 3 are marked
        // consumed without being read.
        int diff = in.remaining() - out.remaining();
        //Cut the end of the buffer
        in.limit( in.limit() - diff );
        out.put( in );
        //restore the limit
        in.limit( in.limit() + diff );
        in.position( in.limit() );
    }
    
}
