// Stand-in for a shrunk library internal (credential state status with retry delay) named in a branch of app/audio/MultiCallbackHandler.kt
// that no job reaches; only the members it calls.
package x5;

public class f_2 {
    public f_2(long retryDelayMillis, String message) {}
}
