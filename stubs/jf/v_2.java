// Stand-in for a shrunk library internal (Facebook app-events tracker) named in a branch of app/audio/MultiCallbackHandler.kt
// that no job reaches; only the members it calls.
package jf;

public class v_2 {
    public boolean h;
}
