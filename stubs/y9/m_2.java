// Stand-in for a shrunk library internal (media3 subtitle extractor) named in a branch of app/audio/MultiCallbackHandler.kt
// that no job reaches; only the members it calls.
package y9;

public class m_2 implements b9.v_2 {
    public m_2(Object parser, Object format) {}
}
