// Stand-in for a shrunk library internal (CameraX camera selector) named in a branch of app/audio/MultiCallbackHandler.kt
// that no job reaches; only the members it calls.
package f0;

public class z {}
