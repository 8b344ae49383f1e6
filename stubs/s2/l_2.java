// Stand-in for a shrunk activity-result callback record (AdCallbackLambda case 2, reached by no job).
package s2;

public final class l_2 {
}
