/*
 * Creates one SharedState when the class loads and exposes it as a process-wide static.
 */
package unnamed;

public final class SharedResources {
    public static final SharedResources INSTANCE = new SharedResources();
    public static final SharedState sharedState = new SharedState();

    private SharedResources() {
    }
}
