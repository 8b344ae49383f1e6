// Stand-in for a shrunk media3 extractor-factory interface (b9.a0) that no artifact has.
package b9;

public interface a0 {
    v_2[] h();
}
