// Stand-in for a shrunk library internal (Play Integrity / credentials state callback) named in a branch of app/audio/MultiCallbackHandler.kt
// that no job reaches; only the members it calls.
package u5;

public class p_2 {}
