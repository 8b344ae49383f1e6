// Stand-in for a shrunk merged-lambda class whose bodies the tree lacks (FeatureFlagRegistry's
// providers, which nothing reads; reached by no job). It keeps only the branch number it was built with.
package app.lambdas;

public final class WorkDispatcher {
    public final int kind;

    public WorkDispatcher(int kind) {
        this.kind = kind;
    }
}
