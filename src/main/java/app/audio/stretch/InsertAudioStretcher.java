/*
 * Lengthens audio by interleaving the input frames with filler frames of random values from 0 to
 * 299. It accepts only mono or stereo, and only when the output has more remaining than the input.
 */
package app.audio.stretch;

import java.nio.ShortBuffer;
import java.util.Random;

import unnamed.StringFormat;

public class InsertAudioStretcher implements AudioStretcher {
    
    public static final Random random = new Random();
    
    @Override
    public final void stretch( ShortBuffer in, ShortBuffer out, final int channelCount ) {
        if (in.remaining() >= out.remaining()) {
            throw new IllegalArgumentException( "Illegal use of AudioStretcher.INSERT" );
        }
        if (channelCount != 1 && channelCount != 2) {
            throw new IllegalArgumentException( StringFormat.concat( channelCount, "Illegal use of AudioStretcher.INSERT. Channels:" ) );
        }
        int numOfSamplesLeft = in.remaining() / channelCount;
        // Extra frames to add, floored: stereo with in 6 and out 11 gives 5/2, so 2.
        int insertLeft = (int) Math.floor( (out.remaining() - in.remaining()) / (double) channelCount );
        final float totalSamples = numOfSamplesLeft;
        final float totalInserts = insertLeft;
        // step and insertStep both start at 1 and fall toward 0 as the fraction left of their own
        // count.
        float step = totalSamples / totalSamples;
        float insertStep = insertLeft / (float) insertLeft;
        
        while (numOfSamplesLeft > 0 && insertLeft > 0) {
            // Whichever fraction is larger goes next, and ties favour input. Mono in 4, out 6
            // yields input, filler, input, input, filler, and the loop stops once either count
            // reaches 0.
            if (step >= insertStep) {
                // Put original
                final short sampleA = in.get();
                out.put( sampleA );
                // Stereo moves two shorts per frame, so input and filler frames stay
                // channel-aligned.
                if (channelCount == 2) {
                    final short sampleB = in.get();
                    out.put( sampleB );
                }
                //next step
                numOfSamplesLeft--;
                step = numOfSamplesLeft / totalSamples;
            } else {
                // Insert additional
                out.put( (short) random.nextInt( 300 ) );
                if (channelCount == 2) {
                    out.put( (short) random.nextInt( 300 ) );
                }
                insertLeft--;
                insertStep = insertLeft / totalInserts;
            }
        }
        
    }
    
}
