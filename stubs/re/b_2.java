// Stand-in for a shrunk library internal (Facebook research publisher) named in a branch of app/audio/MultiCallbackHandler.kt
// that no job reaches; only the members it calls.
package re;

public class b_2 {
    public static final Object a_4 = new Object();
    public static boolean h;
}
