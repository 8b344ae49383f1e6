// Stand-in for a shrunk Facebook SDK feature callback interface (jf.n_2) that no artifact has.
package jf;

public interface n_2 {
    void i(boolean enabled);
}
