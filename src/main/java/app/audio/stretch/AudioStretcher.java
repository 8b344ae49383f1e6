/*
 * Strategy for writing an input short buffer into an output buffer whose remaining size may
 * differ, with three shared instances.
 */
package app.audio.stretch;

import java.nio.ShortBuffer;

public interface AudioStretcher {
    
    AudioStretcher NONE = new PassThroughAudioStretcher2();
    AudioStretcher DELETE = new CutAudioStretcher();
    AudioStretcher CREATE = new InsertAudioStretcher();
    
    void stretch(ShortBuffer in, ShortBuffer out, int channelCount);
    
}
