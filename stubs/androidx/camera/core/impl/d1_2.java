// Stand-in for a shrunk library internal (CameraX camera capture result) named in a branch of app/audio/MultiCallbackHandler.kt
// that no job reaches; only the members it calls.
package androidx.camera.core.impl;

public class d1_2 {}
