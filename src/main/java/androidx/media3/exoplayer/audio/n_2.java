/*
 * Immutable value holding eleven settings that the private constructor copies from builder a.
 * equals and hashCode both cover every field, and equals compares g with equals() and the other
 * fields with ==. The builder starts with g set to AudioOffloadPreferences.DEFAULT, h set to 0 and
 * i set to -1, and its private constructor copies an existing instance field by field.
 */
package androidx.media3.exoplayer.audio;

import java.util.Objects;

import androidx.media3.common.TrackSelectionParameters.AudioOffloadPreferences;

public final class n_2 {
	
	public final int a;
	public final int b;
	public final int c;
	public final boolean d;
	public final boolean e;
	public final int f;
	public final AudioOffloadPreferences g;
	public final int h;
	public final int i;
	public final boolean j;
	public final boolean k;
	
	private n_2(a builder) {
		a = builder.a;
		b = builder.b;
		c = builder.c;
		d = builder.d;
		e = builder.e;
		f = builder.f;
		g = builder.g;
		h = builder.h;
		i = builder.i;
		j = builder.j;
		k = builder.k;
	}
	
	@Override
	public boolean equals(Object other) {
		if (this == other) {
			return true;
		}
		// Compares exact classes, so a subclass instance is never equal even with matching fields.
		if (other == null || n_2.class != other.getClass()) {
			return false;
		}
		
		n_2 that = (n_2) other;
		// Needs g non-null on this instance, otherwise g.equals throws NullPointerException;
		// that.g may be null and then gives false.
		return this.a == that.a
				&& this.b == that.b
				&& this.c == that.c
				&& this.d == that.d
				&& this.e == that.e
				&& this.f == that.f
				&& this.h == that.h
				&& this.i == that.i
				&& this.j == that.j
				&& this.k == that.k
				&& this.g.equals(that.g);
	}
	
	@Override
	public int hashCode() {
		return Objects.hash(
				a,
				b,
				c,
				d,
				e,
				f,
				g,
				h,
				i,
				k,
				j);
	}
	
	/** A builder for {@link n_2} instances. */
	public static final class a {
		
		public int a;
		
		public int b;
		
		public int c;
		
		public boolean d;
		
		public boolean e;
		
		public int f;
		
		public AudioOffloadPreferences g;
		
		public int h;
		
		public int i;
		
		public boolean j;
		
		public boolean k;
		
		/**
		 * Fields not set here take Java defaults: 0 for the ints a, b, c and f, and false for the
		 * booleans.
		 */
		public a() {
			g = AudioOffloadPreferences.DEFAULT;
			h = 0;
			i = -1;
		}
		
		/**
		 * Copies every field of config, so changes to the copy do not affect config.
		 */
		private a(n_2 config) {
			a = config.a;
			b = config.b;
			c = config.c;
			d = config.d;
			e = config.e;
			f = config.f;
			g = config.g;
			h = config.h;
			i = config.i;
			j = config.j;
			k = config.k;
		}
	}
}
