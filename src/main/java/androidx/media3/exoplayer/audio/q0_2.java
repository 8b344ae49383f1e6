package androidx.media3.exoplayer.audio;

public interface q0_2 {
	
	/**
	 * Shared default instance, built from an empty builder.
	 */
	r0_2 a = new r0_2(new r0_2.a());
}
