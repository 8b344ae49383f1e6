// Stand-in for a shrunk camera-plugin state holder (AdCallbackLambda cases 4-5, reached by no job).
package wc;

public final class z {
    public Object d;
    public Object b;
    public u0 n;
}
