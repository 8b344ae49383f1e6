/*
 * Holds process-wide feature state as statics built once at class initialization: started and
 * paused switches, two ProviderFactory values, three WorkDispatchers (the third wrapped in an
 * AdViewModel) and an insertion-ordered cache.
 */
package unnamed;

import java.util.LinkedHashMap;

import app.lambdas.WorkDispatcher;

public final class FeatureFlagRegistry implements FeatureSource {
    public static boolean started;
    public static boolean paused;
    public static final FeatureFlagRegistry INSTANCE = new FeatureFlagRegistry();
    public static final ProviderFactory firstFlag = new ProviderFactory(12);
    public static final ProviderFactory secondFlag = new ProviderFactory(13);
    public static final WorkDispatcher firstProvider = new WorkDispatcher(1);
    public static final WorkDispatcher secondProvider = new WorkDispatcher(2);
    public static final AdViewModel sessionProvider = new AdViewModel(new WorkDispatcher(3));
    public static final LinkedHashMap flagCache = new LinkedHashMap<>();

    private FeatureFlagRegistry() {
    }

    // Falls back to false when the flag cannot be read.
    public static boolean readFirstFlag() {
        try {
            // A null result fails on unboxing and a non-Boolean result fails the cast; both are
            // Exceptions, so both also yield false.
            return (Boolean) firstFlag.invoke();
        } catch (Exception e) {
            return false;
        }
    }
}
