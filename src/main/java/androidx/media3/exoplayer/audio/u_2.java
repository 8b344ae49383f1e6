package androidx.media3.exoplayer.audio;

/**
 * Constructor accepts six audio format parameters but stores none of them.
 */
public final class u_2 {
	
	public u_2(
			int sampleRate,
			int channelCount,
			int encoding,
			boolean specifiedSampleRate,
			boolean specifiedChannelCount,
			int bufferSize) {
	}
}
