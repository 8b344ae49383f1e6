// Stand-in for a shrunk library internal (CameraX image processor request) named in a branch of app/audio/MultiCallbackHandler.kt
// that no job reaches; only the members it calls.
package q0;

public class g_2 {}
