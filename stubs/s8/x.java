// Stand-in for a shrunk library internal (media3 load callback) named in a branch of app/audio/MultiCallbackHandler.kt
// that no job reaches; only the members it calls.
package s8;

public class x {}
