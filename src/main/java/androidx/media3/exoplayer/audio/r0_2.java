package androidx.media3.exoplayer.audio;

import java.util.Objects;

public class r0_2 implements q0_2 {
	
	/** A builder for {@link r0_2} instances. */
	public static class a {}
	
	/**
	 * The builder carries no settings; it only has to be non-null.
	 */
	public r0_2(a builder) {
		Objects.requireNonNull(builder);
	}
}
