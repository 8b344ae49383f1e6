/*
 * Stores the latest string parameters from a server response for the whole process, replacing them
 * on each update.
 */
package unnamed;

import java.util.Map;

import kotlin.collections.MapsKt;

public final class SessionGenericParams {

    public static final SessionGenericParams INSTANCE = new SessionGenericParams();

    /**
     * Volatile and swapped as a whole, so readers see either the old map or the new one; it starts
     * empty.
     */
    public static volatile Map<String, String> genericParams = MapsKt.emptyMap();

    private SessionGenericParams() {
    }

    public static void updateGenericParams(Map map) {
        // A null map leaves the previous parameters in place, while an empty map clears them.
        if (map == null) {
            SdkLogger.INSTANCE.getClass();
            SdkLogger.info("", "[SessionGenericParams] genericParams absent from server response, skipping update");
            return;
        }
        genericParams = MapsKt.toMap(map);
        SdkLogger logger = SdkLogger.INSTANCE;
        String message = "[SessionGenericParams] Configured with " + map.size() + " key(s)";
        logger.getClass();
        SdkLogger.info("", message);
    }
}
