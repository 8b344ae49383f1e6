// Stand-in for a shrunk plugin state holder (AdCallbackLambda case 1, reached by no job).
package ml;

public final class c_2 {
    public static c_2 j;
    public Sink f;

    public interface Sink {
        void b(ol.e_2 value);
    }
}
