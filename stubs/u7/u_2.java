// Stand-in for a shrunk library internal (media3 Format) named in a branch of app/audio/MultiCallbackHandler.kt
// that no job reaches; only the members it calls.
package u7;

public class u_2 {}
