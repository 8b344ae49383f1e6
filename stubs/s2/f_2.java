// Stand-in for a shrunk activity-result launcher (AdCallbackLambda case 2, reached by no job).
package s2;

public final class f_2 {
    public final e_2 registry;
    public final Object key;
    public final l_2 callback;

    public f_2(e_2 registry, Object key, l_2 callback) {
        this.registry = registry;
        this.key = key;
        this.callback = callback;
    }
}
