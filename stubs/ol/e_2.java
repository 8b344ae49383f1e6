// Stand-in for a shrunk plugin value handed to ml.c_2's sink (AdCallbackLambda case 1, reached by no job).
package ol;

public final class e_2 {
}
