// Stand-in for a shrunk library internal (OM SDK ad session) named in a branch of app/audio/MultiCallbackHandler.kt
// that no job reaches; only the members it calls.
package ar;

public class b_2 {}
