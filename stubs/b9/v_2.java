// Stand-in for a shrunk media3 extractor interface (b9.v_2) that no artifact has.
package b9;

public interface v_2 {
}
