// Stand-in for a shrunk camera-plugin value (AdCallbackLambda case 5, reached by no job).
package wc;

public final class u0 {
}
