/*
 * Singleton whose static initialiser calls MapsKt.emptyMap and discards the result.
 */
package unnamed;

import kotlin.collections.MapsKt;

public final class EmptyMaps {
    public static final EmptyMaps instance = new EmptyMaps();

    static {
        MapsKt.emptyMap();
    }

    private EmptyMaps() {
    }
}
