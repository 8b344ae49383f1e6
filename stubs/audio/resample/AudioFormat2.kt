// Stand-in for the resampler's input audio format.
package audio.resample

class AudioFormat2(val sampleRate: Int, val channelCount: Int)
