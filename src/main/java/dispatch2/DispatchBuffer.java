/*
 * Bundles a limit and an interval with a new, empty Kotlin ArrayDeque; the class only stores
 * these.
 */
package dispatch2;

import kotlin.collections.ArrayDeque;

public final class DispatchBuffer {
    public final int limit;
    public final int interval;
    public final ArrayDeque queue;

    public DispatchBuffer(int limit, int interval) {
        this.limit = limit;
        this.interval = interval;
        queue = new kotlin.collections.ArrayDeque();
    }
}
