/*
 * Holds two static nullable flags, volatile for cross-thread visibility, and null until set.
 */
package unnamed;

public final class FlagCache {
    public static volatile Boolean cachedFlag;
    public static volatile Boolean cachedOverride;

    static {
        new FlagCache();
    }

    private FlagCache() {}
}
