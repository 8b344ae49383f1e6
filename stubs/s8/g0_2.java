// Stand-in for a shrunk library internal (media3 load request) named in a branch of app/audio/MultiCallbackHandler.kt
// that no job reaches; only the members it calls.
package s8;

public class g0_2 {
    public Object a;
    public Object b;
}
