// Stand-in for a shrunk library internal (CameraX VideoCapture) named in a branch of app/audio/MultiCallbackHandler.kt
// that no job reaches; only the members it calls.
package z0;

public class i1_2 {}
