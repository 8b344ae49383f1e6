// Stand-in for a shrunk library internal (credential state status) named in a branch of app/audio/MultiCallbackHandler.kt
// that no job reaches; only the members it calls.
package x5;

public class i_2 {
    public i_2(String message) {}
}
