/*
 * Holds one p0 reference, fixed at construction.
 */
package androidx.media3.exoplayer.audio;

public final class n0_2 {
	
	public final p0 a;
	
	public n0_2(p0 a) {
		this.a = a;
	}
}
