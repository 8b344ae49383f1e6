/*
 * Holds one process-wide flag; volatile makes each write visible to later reads on any thread.
 */
package unnamed;

public final class SdkFlagHolder {
    public static final SdkFlagHolder INSTANCE = new SdkFlagHolder();
    public static volatile boolean enabled;

    private SdkFlagHolder() {
    }
}
