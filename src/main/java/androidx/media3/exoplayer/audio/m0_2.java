/*
 * Decides whether the platform can offload playback of one audio format and returns the answer as
 * an f_2 value. Method a first rejects the format if the device is below API 29 or the sample rate
 * is -1. It then reads variable-rate support, asking AudioManager once and caching the answer in
 * b. Next it maps the MIME type and codecs to a platform encoding and the channel count to a
 * channel mask, and builds an AudioFormat. It then hands that format to nested b_2 on API 31 and
 * later, and to nested a below that. Every path that finds no support returns f_2.d.
 */
package androidx.media3.exoplayer.audio;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.os.Build;

import java.util.Objects;

import media.AudioFormatInfo;
import media.AudioOffloadPreferences;
import media.MimeTypeUtil;

/**
 * Helper class for checking offload support of the underlying hardware platform.
 */
public final class m0_2 {
	
	// The 'offloadVariableRateSupported' parameter set to 1 indicates support for
	// variable rate offload audio playback.
	private static final String OFFLOAD_VARIABLE_RATE_PARAMETER = "offloadVariableRateSupported"; // $NON-NLS-1$
	/**
	 * The exact reply that means support; any other reply from getParameters, including null or an
	 * empty string, counts as unsupported.
	 */
	private static final String OFFLOAD_VARIABLE_RATE_ON = OFFLOAD_VARIABLE_RATE_PARAMETER + "=1"; // $NON-NLS-1$
	
	/**
	 * Application context of the one passed in, or null; when null, variable-rate support is never
	 * queried and is cached as false.
	 */
	public final Context a_4;
	// Cached result of the variable rate query, null until first queried.
	public Boolean b;
	
	public m0_2() {
		this(null);
	}
	
	public m0_2(Context context) {
		this.a_4 = context == null ? null : context.getApplicationContext();
	}
	
	/**
	 * Needs both arguments non-null and the format's sampleMimeType non-null, otherwise
	 * Objects.requireNonNull throws NullPointerException; the offload preferences only supply the
	 * AudioAttributes passed to the platform check.
	 */
	public f_2 a(AudioOffloadPreferences audioOffloadPreferences, AudioFormatInfo format) {
		
		Objects.requireNonNull(format);
		int sampleRate = format.sampleRate;
		Objects.requireNonNull(audioOffloadPreferences);
		
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
				|| sampleRate == -1) {
			
			return f_2.d;
		}
		
		boolean variableRateSupported;
		// Only the first call on an instance queries AudioManager, and later calls reuse b; with a
		// null context false is cached, so variable-rate support stays false for this instance.
		if (this.b != null) {
			
			variableRateSupported = this.b;
			
		} else if (a_4 != null) {
			
			AudioManager audioManager = androidx.media3.common.audio.j.a(a_4);
			String parameter = audioManager.getParameters(OFFLOAD_VARIABLE_RATE_PARAMETER);
			this.b = parameter != null && parameter.equals(OFFLOAD_VARIABLE_RATE_ON);
			variableRateSupported = this.b;
			
		} else {
			
			this.b = Boolean.FALSE;
			variableRateSupported = false;
		}
		
		String mimeType = format.sampleMimeType;
		Objects.requireNonNull(mimeType);
		// ENCODING_INVALID, or an API level below the minimum that u0.u gives for the encoding,
		// ends the check before any AudioFormat is built.
		int platformEncoding = MimeTypeUtil.getEncoding(mimeType, format.codecs);
		if (platformEncoding == AudioFormat.ENCODING_INVALID
				|| Build.VERSION.SDK_INT < androidx.media3.common.util.u0.u(platformEncoding)) {
			
			return f_2.d;
		}
		// A channel count with no platform mask yields CHANNEL_INVALID and so no offload.
		int channelMask = androidx.media3.common.util.u0.v(format.channelCount);
		if (channelMask == AudioFormat.CHANNEL_INVALID) {
			
			return f_2.d;
		}
		
		AudioFormat audioFormat;
		try {
			audioFormat =
					new AudioFormat.Builder()
							.setSampleRate(sampleRate)
							.setChannelMask(channelMask)
							.setEncoding(platformEncoding)
							.build();
		} catch (IllegalArgumentException e) {
			// The audio format is not supported.
			return f_2.d;
		}
		
		// Both paths take the same variable-rate flag; only the API 31 path can report gapless
		// support.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
			return b_2.a(audioFormat, audioOffloadPreferences.getPlatformAttributes(), variableRateSupported);
		} else {
			return a.a(audioFormat, audioOffloadPreferences.getPlatformAttributes(), variableRateSupported);
		}
	}
	
	public static final class a {
		
		private a() {}
		
		/**
		 * Path for API 29 and 30: the platform gives only a yes or no, so the builder's b
		 * (gapless) is left at its default.
		 */
		public static f_2 a(
				AudioFormat audioFormat,
				AudioAttributes audioAttributes,
				boolean variableRateSupported) {
			
			if (!AudioManager.isOffloadedPlaybackSupported(audioFormat, audioAttributes)) {
				
				return f_2.d;
			}
			
			f_2.a builder = new f_2.a();
			builder.a = true;
			builder.c = variableRateSupported;
			return builder.a();
		}
	}
	
	public static final class b_2 {
		
		private b_2() {}
		
		/**
		 * Path for API 31 and later: the platform gives a support level, which separates plain
		 * offload from gapless offload.
		 */
		public static f_2 a(
				AudioFormat audioFormat,
				AudioAttributes audioAttributes,
				boolean variableRateSupported) {
			
			int offloadSupport =
					AudioManager.getPlaybackOffloadSupport(audioFormat, audioAttributes);
					
			if (offloadSupport == AudioManager.PLAYBACK_OFFLOAD_NOT_SUPPORTED) {
				
				return f_2.d;
			}
			
			f_2.a builder = new f_2.a();
			// Gapless counts only above S_V2 (API 32); on API 32 itself a GAPLESS_SUPPORTED reply
			// still gives b = false, while on API 33 it gives true.
			boolean gaplessSupported = Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2
					&& offloadSupport == AudioManager.PLAYBACK_OFFLOAD_GAPLESS_SUPPORTED;
			builder.a = true;
			builder.b = gaplessSupported;
			builder.c = variableRateSupported;
			return builder.a();
		}
	}
}
